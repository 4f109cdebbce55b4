/*
 * Sets the withdrawal password from two matching entries and submits it through a WalletPresenter.
 * Each field has an eye icon that switches between masked and plain text, tracked by its own
 * boolean. The confirm button checks the entries locally first, and the server's answer arrives as
 * a PwdCreateEvent filtered by presenter.
 */
package com.calvanex.tech.ui.account3;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.model.event.PwdCreateEvent;
import com.calvanex.tech.ui.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class WithdrawPwdSetFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.et_pwd)
    EditText pwdEdit;
    @ViewInject(R.id.iv_eye)
    ImageView pwdEyeView;
    @ViewInject(R.id.et_pwd_confirm)
    EditText confirmEdit;
    @ViewInject(R.id.iv_eye1)
    ImageView confirmEyeView;
    @ViewInject(R.id.tv_confirm)
    TextView confirmView;

    /**
     * Each flag holds the state after the last toggle: true means that field's text is shown
     * plainly.
     */
    boolean pwdVisible = false;
    boolean confirmVisible = false;

    @Override
    public BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_pwd_set;
    }

    @Override
    public String getTitle() {
        return "设置提现密码";
    }

    public WalletPresenter createAccountPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {

        pwdEyeView.setOnClickListener(this);
        confirmEyeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        super.setupViews();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_eye:
                // The method is chosen from the old state before the flag flips: from false it
                // switches to plain text, then the flag becomes true and the visible icon is set.
                pwdEdit.setTransformationMethod(pwdVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the switch.
                pwdEdit.setSelection(pwdEdit.getText().length());
                pwdVisible = !pwdVisible;
                pwdEyeView.setImageResource(pwdVisible ? R.drawable.ic_pwd_visiable : R.drawable.ic_pwd_invisiable);
                break;
            case R.id.iv_eye1:
                confirmEdit.setTransformationMethod(confirmVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                confirmEdit.setSelection(confirmEdit.getText().length());
                confirmVisible = !confirmVisible;
                confirmEyeView.setImageResource(confirmVisible ? R.drawable.ic_pwd_visiable : R.drawable.ic_pwd_invisiable);
                break;
            case R.id.tv_confirm:
                // Checks run in order, each with a toast and an early return: empty password,
                // empty confirmation, then mismatch. There is no length or character rule here.
                String pwd = pwdEdit.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getContext(), "请输入密码");
                    return;
                }
                String confirm = confirmEdit.getText().toString();
                if (TextUtils.isEmpty(confirm)) {
                    ToastUtils.show(getContext(), "请输入确认密码");
                    return;
                }

                if (!pwd.equals(confirm)) {
                    ToastUtils.show(getContext(), "两次密码输入不一致");
                    return;
                }

                // Loading stays on until this presenter's PwdCreateEvent arrives.
                showLoading();
                ((WalletPresenter) presenter).modifyWithdrawPwd(pwd);
                break;
        }
    }

    @Subscribe
    public void onEvent(PwdCreateEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    //设置密码成功后，退出更新后的用户信息
                    ToastUtils.show(getContext(),"设置密码成功");
                    // Marks the cached user info as having a withdrawal password, so screens
                    // reading ISATApplication's UserInfo see it without a reload.
                    ISATApplication.getUserInfo().isSetWithdrawPwd = "1";
                    onBack();
                    break;
                case 1001:
                    // On failure the entries are kept so the user can correct them.
                    showEventMessage(event);
                    break;
            }
        }
    }

}
