package com.calvanex.tech.session;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;

/** Helpers of the session tests. */
public abstract class SessionBase extends AppTest {
    /** The xUtils database is a static that outlives a test: each test starts with no stored user. */
    @Before
    public void forgetStoredUser() throws Exception {
        DatabaseHolder.getInstance(true).getDb().delete(UserInfo.class);
        ISATApplication.getInstance().setUserInfo(null);
    }

    /** Logs in through the login screen and returns the screen that then opens. */
    static FragmentActivity loginTo(String phone, String pwd, Class<? extends FragmentActivity> home) {
        FragmentActivity login = startToLogin();
        type(login, R.id.mobile, phone);
        type(login, R.id.et_code, pwd);
        click(login, R.id.btn_login);
        FragmentActivity a = next(home);
        settle();
        return a;
    }

    /** The user leaves the app and comes back: Android pauses and resumes the activity. */
    static void leaveAndReturn(FragmentActivity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }
}
