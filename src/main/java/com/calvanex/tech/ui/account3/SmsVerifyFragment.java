/*
 * Verifies a six-digit SMS code before the withdrawal password can be set. loadData sends the
 * first code to the cached user's phone. A custom keypad fills a buffer shown in a PasswordView,
 * and the sixth digit starts verification through the WalletPresenter. Send and verify results
 * come back as EventBus events filtered by presenter: a sent code starts a 60-second countdown
 * that hides the resend button, and a verified code opens WithdrawPwdSetFragment and closes this
 * screen.
 */
package com.calvanex.tech.ui.account3;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.CodeVeryEvent;
import com.calvanex.tech.model.event.SendCodeEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.pwd.MDProgressBar;
import com.calvanex.tech.ui.widget.pwd.PasswordKeyboard;
import com.calvanex.tech.ui.widget.pwd.PasswordView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class SmsVerifyFragment extends BaseFragment implements
        MDProgressBar.OnPasswordCorrectlyListener, PasswordKeyboard.OnPasswordInputListener {


    @ViewInject(R.id.tv_title_tip)
    TextView titleTipView;
    @ViewInject(R.id.tv_tip)
    TextView tipView;

    @ViewInject(R.id.tv_send)
    TextView sendView;

    PasswordKeyboard keyboard;

    private RelativeLayout contentLayout;
    private MDProgressBar progressBar;
    private PasswordView passwordView;

    /**
     * Holds the digits typed so far; its length, compared with the view's count of 6, decides when
     * to verify.
     */
    private StringBuffer inputBuffer = new StringBuffer();

    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are truncated: 59,400 ms left shows 59.
            tipView.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the resend button replaces the tip.
            tipView.setVisibility(View.GONE);
            sendView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return createSmsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pwd_sms_very;
    }

    @Override
    public String getTitle() {
        return "短信验证";
    }

    public WalletPresenter createSmsPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.password_content);
        progressBar = (MDProgressBar) rootView.findViewById(R.id.password_progressBar);
        progressBar.setOnPasswordCorrectlyListener(this);

        passwordView = (PasswordView) rootView.findViewById(R.id.password_inputBox);
        // Six cells; onPasswordInput compares the buffer length with this count.
        passwordView.setPasswordCount(6);
        passwordView.setShowText(true);

        keyboard = (PasswordKeyboard) rootView.findViewById(R.id.password_keyboard);
        keyboard.setOnPasswordInputListener(this);

        //发送验证码
        sendView.setClickable(false);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });

        super.setupViews();
    }

    @Override
    public void loadData() {
        UserInfo userInfo = ISATApplication.getUserInfo();
        titleTipView.setText("我们向您的手机" + userInfo.getPrivacyPhone() + "发送了验证码，请填写");
        // The first code is requested with no tap, so the resend button is only needed for later
        // codes.
        requestCode();
    }

    public void requestCode() {
        UserInfo userInfo = ISATApplication.getUserInfo();
        ((WalletPresenter) presenter).sendCode(userInfo.phone);
    }

    @Override
    public void onProgressFinished() {

    }

    private void verifyCode(CharSequence pwd) {
        // The input is hidden and the progress bar shown until a CodeVeryEvent arrives.
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        UserInfo userInfo = ISATApplication.getUserInfo();
        ((WalletPresenter) presenter).verifyCode(pwd, userInfo.phone);
    }

    @Override
    public void onPasswordInput(String value) {
        // The keypad reports keys as strings: 删除 removes the last digit and does nothing on an
        // empty buffer, OK leaves the screen, and any other key is appended.
        if ("删除".equals(value)) {
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
            }
        } else if ("OK".equals(value)) {
            onBack();
        } else {
            inputBuffer.append(value);
        }

        passwordView.setPassword(inputBuffer);

        // The sixth digit makes the length 6, equal to the count, and verification starts.
        if (inputBuffer.length() == passwordView.getPasswordCount()) {
            verifyCode(inputBuffer);
        }
    }

    public void onVerifyResult(boolean isCorrectly) {
        if (isCorrectly) {
            progressBar.showSuccess();
        } else {
            // On failure the keypad and cells are reset and the input returns for another try.
            keyboard.reset();
            passwordView.clearPassword();
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the buffer and stops the timer so that no tick writes to views after they are
        // gone.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        timer.cancel();
    }

    @Subscribe
    public void onEvent(SendCodeEvent event) {

        if (event.presenter == presenter) {
            // Any answer to a send request, success or failure, makes the send button clickable
            // again.
            sendView.setClickable(true);
            switch (event.eventType) {
                case 1000:
                    sendView.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                    timer.start();
                    break;
                case 1001:
                    showEventMessage(event);
                    // On failure the resend button stays visible and no countdown runs.
                    sendView.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(CodeVeryEvent event) {

        if (event.presenter == presenter) {
            switch (event.eventType) {
                case 1000:
                    // On success the progress bar shows success, the password-setting screen opens
                    // and this one closes.
                    onVerifyResult(true);
                    Navigator.startCommonActivity(getContext(), WithdrawPwdSetFragment.class.getName());
                    onBack();
                    break;
                case 1001:
                    showEventMessage(event);
                    onVerifyResult(false);
                    break;
            }
        }
    }

}
