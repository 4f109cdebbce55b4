/*
 * Hosts a single fragment whose class name comes from the launching intent's "type" extra, and
 * reacts to presenter results delivered over EventBus. On creation it starts a version check and a
 * file-upload token request. On each resume with a logged-in user it refreshes user info, uploads
 * the push registration id until a success event arrives, and logs into the live SDK if that SDK
 * reports no login. An ApiException with code 900, or a new intent carrying reLogin, forces a
 * logout to the login screen. Leaving the app takes two back presses within two seconds.
 */
package com.calvanex.tech.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.presenter.UpdatePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.IMLoginHelper;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.CheckVerEvent;
import com.calvanex.tech.model.event.IMLoginEvent;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.event.QiNiuTokenEvent;
import com.calvanex.tech.model.event.UploadUmengEvent;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class MainActivity extends BaseActivity {

    Fragment fragment;
    String fragmentClassName;

    private long lastBackPressTime = 0;
    private boolean umengUploaded = false;

    UpdatePresenter checkVerPresenter;
    UserPresenter userPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // The "type" extra serves two roles: it is the class name passed to reflection in
        // createFragment and the tag the fragment is stored under.
        fragmentClassName = intent.getStringExtra("type");

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        MobclickAgent.openActivityDurationTrack(false);
        initPresenters();
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so it is reused and not created again.
        fragment = getSupportFragmentManager().findFragmentByTag(fragmentClassName);

        if (fragment == null) {
            fragment = createFragment();
        }

        Bundle extras = intent.getBundleExtra("bundle");
        // Arguments are set and the fragment is added only on a fresh start; on recreation the
        // restored fragment is already in android.R.id.content.
        if (savedInstanceState == null) {
            if (extras != null) {
                fragment.setArguments(extras);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, fragmentClassName)
                    .commit();
        }

    }

    /**
     * Both requests answer asynchronously through CheckVerEvent and QiNiuTokenEvent below;
     * userPresenter must exist here because onResume and forceLogout use it.
     */
    public void initPresenters() {
        checkVerPresenter = new UpdatePresenter();
        userPresenter = new UserPresenter();
        checkVerPresenter.checkVersion();
        userPresenter.getQiniuToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo user = ISATApplication.getUserInfo();
        if (user != null) {
            userPresenter.getUserInfo(user.id);
            String regId = JPushInterface.getRegistrationID(this.getApplicationContext());
            // umengUploaded becomes true only on an UploadUmengEvent of type 1000 from this
            // presenter, so until then the upload is repeated on every resume.
            if (!umengUploaded && regId != null) {
                userPresenter.uploadUmengToken(regId);
            }
            // IM login needs a non-empty user id and no current SDK login; success posts
            // IMLoginEvent(1), and errors are ignored, so the next resume tries again.
            if (!TextUtils.isEmpty(user.id) && !ILiveSDK.getInstance().getLoginEngine().isLogin()) {
                IMLoginHelper.getInstance().login(user.id, user.imSig, new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        EventBus.getDefault().post(new IMLoginEvent(1));
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
            }
        }

    }

    /**
     * Builds the fragment through its no-argument constructor; on any of the three caught
     * exceptions it prints the trace and returns null.
     */
    public Fragment createFragment() {
        try {
            return (Fragment) Class.forName(fragmentClassName).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this newest intent.
        setIntent(intent);
        if (intent.getBooleanExtra("reLogin", false)) {
            forceLogout();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Because lastBackPressTime starts at 0, the first press always shows the toast. If it
            // happens at time T, a second press at T+1500 finishes and exits the process, while
            // one at T+2500 shows the toast again and resets the timer to T+2500.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.show(this, "\u518d\u6b21\u70b9\u51fb\u5c06\u9000\u51fa\u5e94\u7528");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the key keeps the default back handling from finishing the activity on the
            // first press.
            return true;


        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(QiNiuTokenEvent e) {
        // Not filtered by presenter, so any successful token event sets the shared file server URL
        // and token and saves the URL under "qiniuUrl" for later launches.
        if (e.eventType == 1000 && e.data != null) {
            ISATApplication.fileServerUrl = e.data.url;
            ISATApplication.getInstance().setQiniuToken(e.data.qiniuToken);
            PrefsUtil.putString(ISATApplication.getInstance(), "qiniuUrl", e.data.url);
        }
    }

    @Subscribe
    public void onEvent(UploadUmengEvent e) {
        // Only results from this activity's own presenter count; events from other UserPresenter
        // instances are ignored.
        if (e.presenter == userPresenter) {
            switch (e.eventType) {
                case 1000:
                    umengUploaded = true;
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(CheckVerEvent e) {
        if (e.presenter == checkVerPresenter) {
            switch (e.eventType) {
                case 1000:
                    if (e.data != null) {
                        // The activity is passed as the host the update dialog is shown in.
                        checkVerPresenter.showUpdateDialog(e.data, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(MyInfoEvent event) {

    }


    /**
     * MAIN thread mode runs the logout and navigation on the UI thread whatever thread posts the
     * event; TestActivity posts code 900 when no user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApiException e) {
        if (e.code == 900) {
            LogUtil.i("relogin....");
            forceLogout();
        }
    }

    /**
     * Unregistering before opening the login screen stops further bus events from reaching this
     * finishing activity.
     */
    private void forceLogout() {
        userPresenter.logout();
        EventBus.getDefault().unregister(this);
        Navigator.openLogin(this);
        finish();
    }

}
