/*
 * Lists income log entries, each with a title, a description, the recorded date and time, and a
 * signed amount.
 */
package com.calvanex.tech.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.ServiceIncomeLogEntity;
import com.calvanex.tech.util.DateFormatUtil;

import java.math.BigDecimal;
import java.util.Calendar;

public class CommonIncomeAdapter extends BaseQuickAdapter<ServiceIncomeLogEntity, BaseViewHolder> {
    /**
     * Rows use the given layout and start with no data; entries are supplied later through the
     * base adapter's data methods.
     */
    public CommonIncomeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceIncomeLogEntity item) {
        fillIncome(helper, item);
    }

    protected void fillIncome(BaseViewHolder helper, ServiceIncomeLogEntity item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_desp, item.getDesp());
        // The recorded time is a millisecond timestamp and goes through a Calendar to get the Date
        // that the formatter takes.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(item.getRecordedTime());
        helper.setText(R.id.tv_time, DateFormatUtil.formatDateTime(time.getTime()));
        // compareTo > -1 means the amount is at least zero, so 0 shows as "+0" and 5.50 as
        // "+5.50". Negative values already carry their own minus sign; no amount shows nothing.
        if (item.getMoney() != null && item.getMoney().compareTo(BigDecimal.ZERO) > -1) {
            helper.setText(R.id.tv_price, "+" + item.getMoney().toString());
        } else {
            // A negative amount prints exactly as BigDecimal.toString gives it, for example -3.20.
            helper.setText(R.id.tv_price, item.getMoney() == null ? "" : item.getMoney().toString());
        }
    }
}
