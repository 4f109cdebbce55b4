/*
 * Shows the welcome layout, requests storage and phone-state permissions, and when the phone-state
 * callback fires tries an automatic login with the last stored user. LoginEvents from its own
 * LoginPresenter then send the user to certification on type 1000, or clear the user and return to
 * login with a toast on type 1001. A file-upload token request runs in parallel and its result is
 * stored the same way MainActivity stores it. An activity brought to the front of an existing task
 * finishes at once.
 */
package com.calvanex.tech.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.LoginPresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.PermissionUtil;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.LoginEvent;
import com.calvanex.tech.model.event.QiNiuTokenEvent;
import com.calvanex.tech.model.repository.UserRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

public class Splash1Activity extends BaseActivity {
    /**
     * Splash length in milliseconds used by jumpToLogin.
     */
    private static int splashDelayMillis = 2000;
    long startTimeMillis;
    LoginPresenter loginPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the early-finish check means onDestroy's unregister always has a
        // matching register.
        EventBus.getDefault().register(this);
        // an existing task was brought to the front, so this splash is not needed
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            loginPresenter = new LoginPresenter();
            requestPermissions();
            // A local presenter is enough because the QiNiuTokenEvent handler does not compare
            // presenters.
            UserPresenter presenter = new UserPresenter();
            presenter.getQiniuToken();
        }


    }

    /**
     * autoLogin runs only from the phone-state callback, whether or not permission was granted;
     * the storage request has no callback here.
     */
    public void requestPermissions() {
        PermissionUtil.requestStoragePermission(this);
        PermissionUtil.requestPhoneStatePermission(this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                LogUtil.i("granted:" + granted);
                autoLogin();
            }
        });
    }

    @Subscribe
    public void onEvent(LoginEvent e) {
        // Event types other than 1000 and 1001 fall through the switch and are ignored.
        if (e.presenter == loginPresenter) {
            switch (e.eventType) {
                case 1000:
                    Navigator.openCertification(this);
                    finish();
                    break;
                case 1001:
                    String msg = Navigator.getErrorMessage(this, e);
                    ToastUtils.show(ISATApplication.getInstance(), msg);
                    // The stored user is cleared before returning to login, so the failed account
                    // is not treated as logged in.
                    ISATApplication.getInstance().setUserInfo(null);
                    Navigator.openLogin(this);
                    finish();
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(QiNiuTokenEvent e) {
        if (e.eventType == 1000 && e.data != null) {
            ISATApplication.fileServerUrl = e.data.url;
            ISATApplication.getInstance().setQiniuToken(e.data.qiniuToken);
            PrefsUtil.putString(ISATApplication.getInstance(), "qiniuUrl", e.data.url);
        }
    }

    /**
     * Holds the last stored user read by autoLogin.
     */
    UserInfo userInfo;

    private void autoLogin() {
        UserRepository repository = new UserRepository();
        userInfo = repository.findLastUser();
        // Automatic login needs loginType 1003001 plus a stored phone and password; any other
        // stored user goes to the login screen. With no stored user, jumpToLogin runs after the
        // splash delay.
        if (userInfo != null) {
            //自動登錄
            if (userInfo.loginType == 1003001 && !TextUtils.isEmpty(userInfo.pwd) && !TextUtils.isEmpty(userInfo.phone)) {
                loginPresenter.tryLogin(userInfo.phone, userInfo.pwd);
            } else {
                Navigator.openLogin(this);
                finish();
            }

        } else {
            jumpToLogin();
        }
    }


    /**
     * With startTimeMillis 0 the delay is the full 2000 ms. Otherwise it is the time elapsed since
     * startTimeMillis, set to 0 once that reaches 2000 ms; for example, 2500 ms elapsed gives no
     * delay.
     */
    public void jumpToLogin() {
        long delayMillis = 0;
        if (startTimeMillis == 0) {
            delayMillis = splashDelayMillis;
        } else {

            delayMillis = System.currentTimeMillis() - startTimeMillis;
            if (delayMillis >= splashDelayMillis) {
                delayMillis = 0;
            }
        }


        // The no-argument Handler binds to the calling thread's Looper, so the navigation runs on
        // the thread that called jumpToLogin.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Navigator.openLogin(Splash1Activity.this);

                finish();
            }
        }, delayMillis);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, which runs even when the splash finishes immediately.
        EventBus.getDefault().unregister(this);
    }

}
