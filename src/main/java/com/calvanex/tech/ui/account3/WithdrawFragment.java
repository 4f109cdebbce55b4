/*
 * Lets the user withdraw their balance to a bound Alipay account. setupViews wires the clicks and
 * shows the withdrawable amount from cached user info, and onResume asks the presenter for the
 * bound account, whose reply arrives as a WithdrawListEvent that fills `account` and the account
 * row. Commit checks that an account exists and that the amount is at least 100, then opens a
 * password keypad. The entered password and the typed amount go to the presenter's withdrawMoney,
 * and the result comes back as a WithdrawEvent. Both event handlers act only on events whose
 * presenter is this fragment's own.
 */
package com.calvanex.tech.ui.account3;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.model.entity.WithdrawAccount;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.WithdrawEvent;
import com.calvanex.tech.model.event.WithdrawListEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.pwd.PasswordCallback;
import com.calvanex.tech.ui.widget.pwd.PasswordKeypad;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.OrderUtil;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the click listener for its own views and as the password keypad's callback, so the
 * withdraw request starts from onPasswordInput rather than from the commit click.
 */
public class WithdrawFragment extends BaseFragment implements View.OnClickListener, PasswordCallback {

    @ViewInject(R.id.tv_text)
    TextView accountTypeText;
    @ViewInject(R.id.tv_account)
    TextView accountText;
    @ViewInject(R.id.re_account)
    RelativeLayout accountLayout;
    @ViewInject(R.id.tv_total_money)
    TextView totalMoneyText;
    @ViewInject(R.id.tv_all)
    TextView allButton;

    @ViewInject(R.id.et_money)
    EditText moneyInput;

    @ViewInject(R.id.tv_commit)
    TextView commitButton;
    @ViewInject(R.id.tv_fail)
    TextView failText;

    /**
     * Stays null until a successful WithdrawListEvent brings a non-empty list, and only the first
     * entry is kept; the account row and commit clicks both branch on it.
     */
    WithdrawAccount account;
    /**
     * One keypad instance is reused; its length and callback are set again each time commit passes
     * validation.
     */
    PasswordKeypad passwordKeypad = new PasswordKeypad();


    @Override
    public BasePresenter createPresenter() {
        // The casts to WalletPresenter in onResume, onPasswordInput and elsewhere depend on this
        // returning a WalletPresenter.
        return newWithdrawPresenter();
    }

    public WalletPresenter newWithdrawPresenter() {
        return new WalletPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public String getTitle() {
        return "立即提现";
    }

    @Override
    public void setupViews() {
        // The title's right-hand text opens the withdrawal record list.
        titleView.setRightText("提现记录");
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startCommonActivity(getContext(), WithdrawRecordListFragment.class.getName());
            }
        });
        accountLayout.setOnClickListener(this);
        allButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // If user info or its money part is missing, the total text keeps whatever the layout
        // gives it.
        UserInfo userInfo = ISATApplication.getUserInfo();
        if (userInfo != null && userInfo.money != null) {
            totalMoneyText.setText(OrderUtil.formatDouble(userInfo.money.tWithdrawAmount));
        }

        super.setupViews();
    }

    /**
     * The account is reloaded on every resume, so an account bound on a screen opened from the row
     * shows here on return.
     */
    @Override
    public void onResume() {
        ((WalletPresenter) presenter).loadWithdrawAccount();
        super.onResume();
    }

    @Subscribe
    public void onEvent(WithdrawListEvent listEvent) {
        // Other screens may own WalletPresenter instances posting the same event type, so only
        // replies to this fragment's presenter are handled.
        if (listEvent.presenter == presenter) {
            switch (listEvent.eventType) {
                // success
                case 1000:
                    if (listEvent.data != null && listEvent.data.size() > 0) {
                        account = listEvent.data.get(0);
                        // status 2: account review failed
                        if (account.status == 2) {
                            failText.setVisibility(View.VISIBLE);
                            failText.setText("提现帐号审核失败," + account.desp);
                        } else {
                            failText.setVisibility(View.GONE);
                        }
                        accountText.setText(account.accountOrOpenid);
                        accountTypeText.setText("支付宝账户");
                        accountText.setVisibility(View.VISIBLE);
                    } else {
                        accountText.setVisibility(View.GONE);
                        accountTypeText.setText("绑定支付宝帐号");
                    }
                    break;
                // failure
                case 1001:
                    showEventMessage(listEvent);
                    // If the account cannot be loaded, the error is shown and the screen closes,
                    // since withdrawing needs that account.
                    onBack();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_account:
                // No account or a review-failed one leads to binding; otherwise the password-setup
                // screen opens only when the user's isSetWithdrawPwd is empty.
                if (account == null) {
                    Navigator.startCommonActivity(getContext(), AlipayBindFragment.class.getName());
                } else {
                    if (account.status == 2) {
                        Navigator.startCommonActivity(getContext(), AlipayBindFragment.class.getName());
                    }else {
                        if(TextUtils.isEmpty(ISATApplication.getUserInfo().isSetWithdrawPwd)){
                            Navigator.startCommonActivity(getContext(), WithdrawPwdSetFragment.class.getName());
                        }
                    }
                }

                break;
            case R.id.tv_all:
                // Copies the displayed total, as formatted by OrderUtil.formatDouble, into the
                // input and moves the cursor to its end.
                moneyInput.setText(totalMoneyText.getText().toString());
                moneyInput.setSelection(moneyInput.getText().length());
                break;
            case R.id.tv_commit:
                if (account == null) {
                    ToastUtils.show(getContext(), "请先绑定帐号");
                    return;
                }
                // Empty or non-numeric text makes Float.valueOf throw, which is caught and leaves
                // 0, so the minimum check rejects it; for example "abc" gives 0, "99.5" is
                // rejected and "100" passes.
                String amountString = moneyInput.getText().toString();
                float withdrawAmount = 0;
                try {
                    withdrawAmount = Float.valueOf(amountString);
                } catch (Exception ignored) {
                }
                if (withdrawAmount < 100) {
                    ToastUtils.show(getContext(), "最小提现金额100元");
                    return;
                }

                // Sets a six-character password and routes the keypad's results back to this
                // fragment.
                passwordKeypad.setPasswordLength(6);
                passwordKeypad.setPasswordCallback(this);
                passwordKeypad.show(getFragmentManager(), "PasswordKeypad");
                break;

            case R.id.find_pwd:
                Navigator.startCommonActivity(getContext(), WithdrawPwdSetFragment.class.getName());
                break;
        }
    }

    @Override
    public void onForgetPassword() {
        Navigator.startCommonActivity(getContext(), SmsVerifyFragment.class.getName());
    }

    /**
     * The amount is read from the input again at this point, not taken from the value checked when
     * commit was pressed.
     */
    @Override
    public void onPasswordInput(CharSequence password) {
        ((WalletPresenter) presenter).withdrawMoney(password, moneyInput.getText().toString());
    }

    @Override
    public void onPasswordCancel() {
        passwordKeypad.dismiss();
    }

    @Override
    public void onPasswordDismiss() {
        passwordKeypad.dismiss();
    }

    @Subscribe
    public void onEvent(WithdrawEvent event) {
        if (event.presenter == presenter) {
            switch (event.eventType) {
                // success
                case 1000:
                    // On success a toast confirms the request and the screen closes.
                    passwordKeypad.setLoading(true);
                    ToastUtils.show(getContext(), "提现申请提交成功");
                    onBack();
                    break;
                // failure
                case 1001:
                    showEventMessage(event);
                    // On failure the message is shown and the keypad's loading state is turned off
                    // so the user can enter the password again.
                    passwordKeypad.setLoading(false);
                    break;
            }
        }
    }
}
