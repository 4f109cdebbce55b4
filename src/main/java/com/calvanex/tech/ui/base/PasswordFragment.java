/*
 * Shared screen for three account flows chosen by arguments and login state. With "reg" true it
 * registers a user; otherwise it changes the logged-in user's password, or resets a forgotten one
 * when no one is logged in. A phone number gets an SMS code, which starts a 60-second resend
 * countdown. Submit checks the inputs and calls submitRegistration with the mode flag. The outcome
 * arrives as a RegisterEvent, ModifyPwdEvent or LoginEvent. Only LoginEvent is filtered by
 * presenter; the other handlers react to any matching event.
 */
package com.calvanex.tech.ui.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PhoneUtil;
import com.calvanex.tech.model.event.LoginEvent;
import com.calvanex.tech.model.event.ModifyPwdEvent;
import com.calvanex.tech.model.event.RegisterEvent;
import com.calvanex.tech.model.event.SendCodeEvent;
import com.ruffian.library.RTextView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class PasswordFragment extends BaseFragment implements View.OnClickListener{

    @ViewInject(R.id.mobile)
    EditText mobileEdit;
    @ViewInject(R.id.et_password)
    EditText passwordEdit;
    @ViewInject(R.id.et_password2)
    EditText passwordConfirmEdit;
    @ViewInject(R.id.et_code)
    EditText codeEdit;
    @ViewInject(R.id.btn_getcode)
    Button getCodeButton;
    @ViewInject(R.id.sure_button)
    RTextView submitButton;

    @ViewInject(R.id.ll_xy)
    LinearLayout agreementLayout;
    @ViewInject(R.id.tv_xy)
    TextView agreementText;

    /**
     * Read in onCreate so it is set before setupViews uses it for the title, button text and
     * agreement row.
     */
    boolean isRegister = false;

    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            // Missing arguments leave the default false, which means change or forgot mode.
            isRegister = arguments.getBoolean("reg");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_pwd;
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }

    public UserPresenter createUserPresenter() {

        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        initTitleForMode();
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        mobileEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        passwordConfirmEdit.addTextChangedListener(inputWatcher);

        // Caps passwords at 16 characters; with the length check in onClick this gives the 6 to 16
        // range in the hint.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        passwordConfirmEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        if(isRegister){
            submitButton.setText("完成注册");
        }

        // The agreement row and its link appear only when registering.
        agreementLayout.setVisibility(isRegister?View.VISIBLE:View.GONE);
        agreementText.setOnClickListener(this);
    }

    private void initTitleForMode() {
        if(isRegister ){
            titleView.setTitleText("注册");
        }else{
            // For a logged-in user the phone is filled and locked, so codes and changes always go
            // to the account's own number.
            if(ISATApplication.getUserInfo() != null){
                titleView.setTitleText("修改密码");
                mobileEdit.setText(ISATApplication.getUserInfo().phone);
                mobileEdit.setEnabled(false);

            }else{
                titleView.setTitleText("忘记密码");
            }
        }
    }

    private void sendCode() {
        // The presenter returns whether a request went out; the button is disabled and loading
        // shown only in that case.
        boolean isSend = ((UserPresenter)presenter).sendSmsCode(mobileEdit.getText().toString(), 1L);
        if(isSend){
            getCodeButton.setEnabled(false);
            showLoading();
        }
    }

    @Subscribe
    public void onEvent(SendCodeEvent event){
        // Not filtered by presenter, so a code event from another screen also hides loading and
        // starts the timer here.
        hideLoading();
        switch (event.eventType){
            case 1000:
                // The countdown starts only after the server confirms, not when the button is
                // tapped.
                countDownTimer.start();
                ToastUtils.show(getContext(), "验证码已发送");
                break;
            case 1001:
                // Re-enabled on failure so the user can retry at once.
                getCodeButton.setEnabled(true);
                showEventMessage(event);
                break;
        }
    }


    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_getcode:
                sendCode();
                break;
            case R.id.sure_button:
                // Checks run in order (phone format, code, length, match), and the first one that
                // fails shows a toast and stops.
                if(!PhoneUtil.isValidPhone(mobileEdit.getText().toString())){
                    ToastUtils.showRes(ISATApplication.getInstance(), R.string.input_right_phone_tip);
                    return;
                }
                String pwd = passwordEdit.getText().toString();
                String pwd2 = passwordConfirmEdit.getText().toString();
                String code = codeEdit.getText().toString();
                if(TextUtils.isEmpty(code)){
                    ToastUtils.show(getContext(), "验证码不能为空");
                    return;
                }
                // Only the lower bound is checked here; the input filter enforces the upper one.
                if(pwd.length()<6){
                    ToastUtils.show(getContext(), "请输入6-16位密码");
                    return;
                }
                if(!pwd.equals(pwd2)){
                    ToastUtils.show(getContext(), "两次密码输入不一致");
                    return;
                }
                // One call serves all modes; isRegister tells the presenter which flow to run.
                boolean isSend = ((UserPresenter)presenter).submitRegistration(mobileEdit.getText().toString(), code, pwd, isRegister);
                if(isSend){
                    showLoading();
                }
                break;
            case R.id.tv_xy:
                Navigator.openWebPage(getContext(), "https://adm.homeservice.example/rule/userProxy.html", "用户协议");
                break;

        }
    }

    @Subscribe
    public void onEvent(LoginEvent event){
        // Only login results from this screen's presenter are handled.
        if(event.presenter == null || event.presenter != presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                Navigator.openHome(getContext());
                break;
            case 1001:
                String msg = Navigator.getErrorMessage(getContext(), event);
                ToastUtils.show(ISATApplication.getInstance(), msg);
                break;
        }
    }

    @Subscribe
    public void onEvent(ModifyPwdEvent event){
        hideLoading();
        switch (event.eventType){
            case 1000:
                // Leaves the screen on success; on 1001 it stays so the inputs can be corrected.
                onBack();
                ToastUtils.show(getContext(), "修改成功");
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(RegisterEvent event){
        hideLoading();
        switch (event.eventType){
            case 1000:
                onBack();
                ToastUtils.show(getContext(), "注册成功");
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    /**
     * Re-checked after any of the four fields changes.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mobileEdit.getText().toString();
            String code = codeEdit.getText().toString();
            String pwd1 = passwordEdit.getText().toString();
            String pwd2  = passwordConfirmEdit.getText().toString();
            // Enabled only when all four fields are non-empty; format and length are still checked
            // on click.
            submitButton.setEnabled(!TextUtils.isEmpty(phone)
                    && !TextUtils.isEmpty(code)
                    && !TextUtils.isEmpty(pwd1)
                    && !TextUtils.isEmpty(pwd2));
        }
    };

    /**
     * Runs 60 seconds in 1-second ticks; integer division shows whole seconds, e.g. 59500 ms left
     * shows 59.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Kept disabled on each tick while the countdown runs.
            getCodeButton.setEnabled(false);
            getCodeButton.setText((millisUntilFinished/1000)+"秒后重发");

        }

        @Override
        public void onFinish() {
            // Resend becomes possible again only when the countdown ends.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

}
