package com.calvanex.tech.session;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.account.HomeFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.MainActivity;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianMainFragment;
import com.calvanex.tech.ui.fragment.partner.PartnerHomeFragment;
import com.calvanex.tech.ui.hotel.HotelDashboardFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SessionBase {
    /** J3: the login checks in order (password, phone, server), then a right password reaches the technician home. */
    @Test
    public void loginChecksThenOpensHome() {
        FragmentActivity login = startToLogin();
        type(login, R.id.mobile, "123");
        click(login, R.id.btn_login);
        waitForToast("密码不能为空");
        type(login, R.id.et_code, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("请输入正确的手机号");
        type(login, R.id.mobile, TECH);
        click(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        assertNull(ISATApplication.getUserInfo());
        type(login, R.id.et_code, PWD);
        click(login, R.id.btn_login);
        FragmentActivity home = next(MainActivity.class);
        assertTrue(fragment(home) instanceof TechnicianMainFragment);
        assertTrue(login.isFinishing());
        assertEquals("10001", ISATApplication.getLoginUserId());
    }

    /** J8: the certification gate and the home of each user type. */
    @Test
    public void eachRoleReachesItsHome() throws Exception {
        String[] phones = {TECH_NEW, CITY_MANAGER, HOTEL_MANAGER, PARTNER};
        Class<?>[] homes = {TechnicianAuthFragment.class, HomeFragment.class, HotelDashboardFragment.class, PartnerHomeFragment.class};
        for (int i = 0; i < phones.length; i++) {
            FragmentActivity home = loginTo(phones[i], PWD, i == 0 ? ISatCommonActivity.class : MainActivity.class);
            assertTrue(phones[i], homes[i].isInstance(fragment(home)));
            forgetStoredUser();
        }
    }
}
