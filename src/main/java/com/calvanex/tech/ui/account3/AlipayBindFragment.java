/*
 * Collects a name and an account for an Alipay withdrawal account and creates it through a
 * WalletPresenter. One shared TextWatcher keeps the next button enabled only while both fields
 * hold text. After a successful create, the screen for setting a withdrawal password opens and
 * this one closes.
 */
package com.calvanex.tech.ui.account3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.event.AccountCreateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class AlipayBindFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.et_name)
    EditText nameEdit;
    @ViewInject(R.id.et_account)
    EditText accountEdit;
    @ViewInject(R.id.tv_next)
    TextView nextView;


    /**
     * Both fields share this watcher, so editing either one re-checks both; whitespace alone
     * counts as text, since nothing is trimmed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String name = nameEdit.getText().toString();
            String account = accountEdit.getText().toString();
            nextView.setEnabled(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account));
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_bind;
    }

    @Override
    public String getTitle() {
        return "添加支付宝";
    }

    public WalletPresenter createAccountPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {
        nextView.setOnClickListener(this);
        nameEdit.addTextChangedListener(textWatcher);
        accountEdit.addTextChangedListener(textWatcher);
        // Starts disabled because the watcher runs only after a change, not for the first empty
        // fields.
        nextView.setEnabled(false);
        super.setupViews();
    }

    @Override
    public void onClick(View view) {
        // Only the next button is registered, so no id check is needed, and that button is enabled
        // only when both fields hold text.
        showLoading();
        ((WalletPresenter) presenter).createWithdrawAccount(nameEdit.getText().toString(), accountEdit.getText().toString());
    }

    @Subscribe
    public void onEvent(AccountCreateEvent event) {
        // Ignores AccountCreateEvents from other presenters. On 1000 the password screen opens
        // before this one closes, so the user lands there.
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    Navigator.startCommonActivity(getContext(), WithdrawPwdSetFragment.class.getName());
                    onBack();
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }
}
