/*
 * Lets a user log in with phone number and password. Before the password is sent to
 * LoginPresenter.tryLogin, its entry is checked and it is hashed with SHA-256. The result returns
 * as a LoginEvent, which leads to certification on success or shows an error toast. A WeChat code
 * arriving in a WxLoginEvent starts the WeChat login on the same presenter. A separate
 * UpdatePresenter checks for a new version when the views are set up and shows the update dialog
 * if one exists.
 */
package com.calvanex.tech.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.LoginPresenter;
import com.calvanex.tech.presenter.UpdatePresenter;
import com.calvanex.tech.util.EncryptUtils;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PermissionUtil;
import com.calvanex.tech.util.PhoneUtil;
import com.calvanex.tech.model.event.CheckVerEvent;
import com.calvanex.tech.model.event.LoginEvent;
import com.calvanex.tech.model.event.WxLoginEvent;
import com.calvanex.tech.ui.widget.TitleView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 登入界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.mobile)
    EditText mobileInput;
    @ViewInject(R.id.et_code)
    EditText codeInput;
    @ViewInject(R.id.title)
    TitleView loginTitleView;
    @ViewInject(R.id.btn_login)
    Button loginButton;


    @ViewInject(R.id.tv_forget_pwd)
    TextView forgetPwdText;
    @ViewInject(R.id.iv_eye)
    ImageView eyeIcon;

    /**
     * Kept apart from the login presenter. Its identity is how onEvent(CheckVerEvent) recognises
     * results meant for this screen.
     */
    UpdatePresenter updatePresenter;



    @Override
    public BasePresenter createPresenter() {
        // The casts to LoginPresenter in onClick and onEvent(WxLoginEvent) depend on this
        // returning a LoginPresenter.
        return createLoginPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }


    @Override
    public void setupViews() {
        // initTitleBar makes this fragment the title's right-text listener, which is how the
        // tv_right case in onClick is reached.
        initTitleBar();


        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);

        // A new presenter is made on each setupViews call and replaces the field, so only results
        // from the latest instance pass the filter in onEvent(CheckVerEvent).
        updatePresenter = new UpdatePresenter();
        updatePresenter.checkVersion();

        super.setupViews();
    }


    // 初始化头部title
    public void initTitleBar() {

        loginTitleView.setLeftImageShow(View.GONE);
        loginTitleView.setTitleText(getString(R.string.login));

        loginTitleView.setRighTextShow(View.VISIBLE);
        loginTitleView.setRightText(getString(R.string.register));
        loginTitleView.setRightTextListener(this);
    }


    public String getInputText(EditText editText) {
        return editText.getText().toString();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                // Login goes ahead even when the phone-state permission is denied: a denial only
                // adds a toast before the same checks run.
                PermissionUtil.requestPhoneStatePermission(getActivity(), new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(boolean allow) {

                        if (!allow) {
                            ToastUtils.show(getContext(), R.string.permission_phone_state);
                        }

                        // The password is checked before the phone number, so with both fields bad
                        // only the empty-password toast appears.
                        if (TextUtils.isEmpty(getInputText(codeInput))) {
                            ToastUtils.show(getContext(), "密码不能为空");

                        } else if (!PhoneUtil.isValidPhone(getInputText(mobileInput))) {
                            ToastUtils.show(ISATApplication.getInstance(), R.string.input_right_phone_tip);
                        } else {
                            // The loading indicator is hidden in onEvent(LoginEvent). The password
                            // goes to tryLogin as its SHA-256 hash, not as typed.
                            showLoading();
                            ((LoginPresenter) presenter).tryLogin(getInputText(mobileInput), EncryptUtils.encrypt(getInputText(codeInput), "sha256"));

                        }
                    }
                });

                break;
            case R.id.iv_eye:

                // This reads the state before it is flipped. passwordVisible starts false, so the
                // first tap switches to HideReturnsTransformationMethod and shows the text, then
                // sets the flag to true and the visible icon.
                codeInput.setTransformationMethod(passwordVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());

                // Puts the cursor back at the end of the text after the transformation changes.
                codeInput.setSelection(codeInput.getText().length());
                passwordVisible = !passwordVisible;
                eyeIcon.setImageResource(passwordVisible ? R.drawable.ic_pwd_visiable : R.drawable.ic_pwd_invisiable);
                break;
            case R.id.tv_forget_pwd://跳转至密码界面
                Navigator.startCommonActivity(getContext(), PasswordFragment.class.getName());

                break;
            // tv_right is the register text set in initTitleBar. It opens the same PasswordFragment
            // as forgot-password, told apart by "reg" = true.
            case R.id.tv_right:
                Bundle bundle = new Bundle();
                bundle.putBoolean("reg", true);
                Navigator.startCommonActivityWithBundle(getContext(), PasswordFragment.class.getName(), bundle);
                break;
        }
    }

    /**
     * Tracks whether the password is shown. onClick reads it before changing it, so it must always
     * match the transformation currently set on codeInput.
     */
    boolean passwordVisible = false;


    @Subscribe
    public void onEvent(LoginEvent event) {
        // Only results from this fragment's own LoginPresenter are handled. Any other result
        // leaves the loading indicator as it is.
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }
        hideLoading();
        switch (event.eventType) {
            case 1000:
                // After a successful login this opens certification, then onBack leaves the login
                // screen.
                Navigator.openCertification(getContext());
                onBack();
                break;
            case 1001:


                // For a 1001 failure, Navigator turns the event into the text shown.
                String msg = Navigator.getErrorMessage(getContext(), event);
                ToastUtils.show(ISATApplication.getInstance(), msg);

                break;
        }
    }

    @Subscribe
    public void onEvent(WxLoginEvent event) {
        // This event is not filtered by presenter, so every WxLoginEvent posted reaches it. A null
        // code means the WeChat step failed, and a toast reports it.
        if (event.code != null) {
            showLoading();
            LogUtil.i(">>>>>>>微信登录开始code：" + event.code);
            ((LoginPresenter) presenter).onWeChatLogin(event.code);
        } else {
            hideLoading();
            ToastUtils.show(getContext(), "微信登录失败");
        }
    }


    @Override
    public void onDestroyView() {
        // Only calls the superclass.
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(CheckVerEvent event) {
        // Only results from updatePresenter are handled, since AboutFragment's checks post the same
        // event type.
        if (event.presenter != updatePresenter) {
            return;
        }

        switch (event.eventType) {
            case 1000:
                if (event.data != null) {
                    // Null data means no newer version, and nothing is shown in that case.
                    updatePresenter.showUpdateDialog(event.data, getContext());
                }
                break;
        }

    }


}
