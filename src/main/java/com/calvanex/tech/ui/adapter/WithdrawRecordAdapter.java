/*
 * Binds one withdrawal record per row: a transfer label from paymentMode, a status text and colour
 * from withdrawState, the formatted amount and the creation time. Only paymentMode 0 and
 * withdrawState 1 are matched; any other value takes the second label or the failure status.
 */
package com.calvanex.tech.ui.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.WithdrawRecord;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.OrderUtil;

public class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecord, BaseViewHolder> {

    public WithdrawRecordAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecord item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder holder, WithdrawRecord record) {
        holder.setText(R.id.tv_type_name, record.paymentMode == 0 ? "转账到支付宝账户" : "转账到微信账户");
        holder.setText(R.id.tv_status, describeStatus(record.withdrawState));
        Resources resources = holder.itemView.getResources();
        // The colour uses the same test as describeStatus, so the success text is always gray and
        // the failure text always red.
        holder.setTextColor(R.id.tv_status, record.withdrawState == 1 ?
                resources.getColor(R.color.txt_gray) : Color.RED);
        // The "+" is added here, in front of whatever OrderUtil.formatDouble returns for outCash.
        holder.setText(R.id.tv_money, "+" + OrderUtil.formatDouble(record.outCash));
        holder.setText(R.id.tv_time, DateFormatUtil.formatDateTime(record.creationTime));
    }

    private String describeStatus(int state) {
        return state == 1 ? "提现成功" : "提现失败";
    }
}
