/*
 * Shows one withdrawal record, handed over in the arguments under the key "record" by the record
 * list. A withdrawState of 1 selects the success title, icon, status text and an expected-arrival
 * note; any other value selects the failure versions and shows the record's desp instead. It needs
 * no presenter, and both buttons just go back.
 */
package com.calvanex.tech.ui.account3;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.WithdrawRecord;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.util.DateFormatUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;

public class WithdrawRecordDetailFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_img)
    ImageView statusIcon;
    @ViewInject(R.id.tv_status)
    TextView statusText;
    @ViewInject(R.id.tv_time)
    TextView timeText;
    @ViewInject(R.id.tv_desp)
    TextView descText;
    @ViewInject(R.id.tv_record)
    TextView recordLink;
    @ViewInject(R.id.tv_complete)
    TextView completeButton;

    WithdrawRecord record;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The record is read here, before the title and views are built; getTitle and
            // setupViews dereference it, so the fragment must be started with this bundle.
            record = bundle.getParcelable("record");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_record_detail;
    }

    @Override
    public String getTitle() {
        return record.withdrawState == 1 ? "提现成功" : "提现失败";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        statusIcon.setImageResource(record.withdrawState == 1 ? R.drawable.ic_withdraw_success : R.drawable.ic_withdraw_fail);
        statusText.setText(getStatusMessage(record.withdrawState));
        // creationTime is passed to Date(long), so it is treated as milliseconds since the epoch.
        timeText.setText("申请时间：" + DateFormatUtil.formatDate(new Date(record.creationTime)));
        // On success, Html.fromHtml renders the note with its colored part; on failure, the
        // record's own description is shown as plain text.
        descText.setText(record.withdrawState == 1 ? Html.fromHtml("预计到账时间在<font color=\"#4fc898\">3个工作日之内</font>，节假日除外") : record.desp);

        recordLink.setOnClickListener(this);
        completeButton.setOnClickListener(this);

        super.setupViews();
    }

    private String getStatusMessage(int withdrawState) {
        return withdrawState == 1 ? "提现申请成功，已到账…" : "提现申请失败，系统繁忙…";
    }

    /**
     * Both the record link and the complete button are routed here, so either click simply goes
     * back.
     */
    @Override
    public void onClick(View view) {
        onBack();
    }
}
