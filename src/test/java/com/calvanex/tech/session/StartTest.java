package com.calvanex.tech.session;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.repository.UserRepository;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.MainActivity;
import com.calvanex.tech.ui.activity.Splash1Activity;
import com.calvanex.tech.ui.auth.technician.TechnicianMainFragment;
import com.calvanex.tech.ui.base.LoginFragment;
import com.calvanex.tech.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends SessionBase {
    /** J1, J17: the splash asks for permissions, stores the upload token and file URL, then opens login and closes. */
    @Test
    public void startAsksPermissionsStoresTokenAndOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash1Activity splash = Robolectric.buildActivity(Splash1Activity.class).setup().get();
        // Android answers the permission dialogs through onRequestPermissionsResult: storage granted, phone state denied.
        answer(splash, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        answer(splash, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        waitForToast("请授予读取手机状态权限");
        FragmentActivity login = next(ISatCommonActivity.class);
        assertTrue(fragment(login) instanceof LoginFragment);
        assertTrue(splash.isFinishing());
        String files = server.getBaseUrl() + "files/";
        assertEquals(files, ISATApplication.fileServerUrl);
        assertEquals(files, PrefsUtil.getString(login, "qiniuUrl"));
        String token = ISATApplication.getInstance().getQiniuToken();
        assertTrue(token.startsWith("standin-access-key:"));
        assertEquals(token, PrefsUtil.getString(login, "qiniuToken"));
    }

    private static void answer(Splash1Activity splash, String permission, int result) {
        waitFor("request of " + permission, () -> {
            ShadowActivity.PermissionsRequest r = shadowOf(splash).getLastRequestedPermission();
            return r != null && r.requestedPermissions[0].equals(permission);
        });
        ShadowActivity.PermissionsRequest r = shadowOf(splash).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        splash.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
        settle();
    }

    /** J2: a stored user logs in at start and skips the login screen; a failed or impossible auto-login opens login. */
    @Test
    public void storedUserLogsInAtStart() throws Exception {
        login(TECH);
        assertTrue(fragment(restart(MainActivity.class)) instanceof TechnicianMainFragment);
        // the password changed elsewhere: the server's refusal is shown and login opens
        synchronized (server.db) {
            server.db.byPhone(TECH).addProperty("_pwd", "0");
        }
        assertTrue(fragment(restart(ISatCommonActivity.class)) instanceof LoginFragment);
        waitForToast("手机号或密码错误");
        assertNull(ISATApplication.getUserInfo());
        // a stored user of another login type (as a WeChat login stores it) gets the login screen, and the splash closes
        UserInfo stored = new UserRepository().findLastUser();
        stored.loginType = 1003002;
        DatabaseHolder.getInstance(true).getDb().update(stored, "loginType");
        Splash1Activity splash = Robolectric.buildActivity(Splash1Activity.class).setup().get();
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
        assertTrue(splash.isFinishing());
    }

    private static FragmentActivity restart(Class<? extends FragmentActivity> screen) {
        Robolectric.buildActivity(Splash1Activity.class).setup();
        return next(screen);
    }
}
