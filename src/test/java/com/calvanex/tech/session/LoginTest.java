package com.calvanex.tech.session;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.ui.account.HomeFragment;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.MainActivity;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianMainFragment;
import com.calvanex.tech.ui.fragment.partner.PartnerHomeFragment;
import com.calvanex.tech.ui.hotel.HotelDashboardFragment;
import com.calvanex.tech.model.repository.UserRepository;
import com.calvanex.tech.ui.base.LoginFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
            FragmentActivity home = loginTo(startToLogin(), phones[i], PWD, i == 0 ? ISatCommonActivity.class : MainActivity.class);
            assertTrue(phones[i], homes[i].isInstance(fragment(home)));
            forgetStoredUser();
        }
    }

    /** J9: log out from Settings: the login screen opens and the stored user is gone. */
    @Test
    public void logoutFromSettingsOpensLogin() {
        FragmentActivity home = login(TECH);
        click(home, R.id.img_setting);
        FragmentActivity settings = next(ISatCommonActivity.class);
        click(settings, R.id.rtv_exit);
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
        assertTrue(settings.isFinishing() && home.isFinishing());
        assertNull(ISATApplication.getUserInfo());
        waitFor("stored user removed", () -> new UserRepository().findLastUser() == null);
    }

    /** J10: the server dropped the session; the next call (the profile refresh on resume) gets 900 and logs out to login. */
    @Test
    public void expiredSessionLogsOut() {
        FragmentActivity home = login(TECH);
        synchronized (server.db) { // the server answers once the screen has resumed (its handlers wait for this lock)
            server.db.sessions.clear();
            leaveAndReturn(home);
        }
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
        assertTrue(home.isFinishing());
        assertNull(ISATApplication.getUserInfo());
    }

    /** MainActivity: a back press toasts; a second one within 2 s finishes and exits the process. */
    @Test
    public void twoBackPressesExit() {
        FragmentActivity home = login(TECH);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // stops System.exit, which would end the test run
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.dispatchKeyEvent(back);
            assertEquals("再次点击将退出应用", ShadowToast.getTextOfLatestToast());
            SystemClock.sleep(2100);
            home.dispatchKeyEvent(back);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(home.isFinishing());
            home.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }
}
