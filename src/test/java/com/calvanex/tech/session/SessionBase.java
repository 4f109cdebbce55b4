package com.calvanex.tech.session;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;

import androidx.test.platform.app.InstrumentationRegistry;

/** Helpers of the session tests. */
public abstract class SessionBase extends AppTest {
    /** Forgets the stored user, as AppTest does before each test. */
    static void forgetStoredUser() throws Exception {
        DatabaseHolder.getInstance(true).getDb().delete(UserInfo.class);
        ISATApplication.getInstance().setUserInfo(null);
    }

    /** Logs in on the given login screen and returns the screen that then opens. */
    static FragmentActivity loginTo(FragmentActivity login, String phone, String pwd, Class<? extends FragmentActivity> home) {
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
