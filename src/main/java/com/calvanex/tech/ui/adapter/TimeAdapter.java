package com.calvanex.tech.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.TechnicianServiceTimeEnable;

/**
 * Lists service time slots. Enabled slots get a green border with white text; disabled slots get a
 * pink border with primary-colour text.
 */
public class TimeAdapter extends BaseQuickAdapter<TechnicianServiceTimeEnable, BaseViewHolder> {

    private View.OnClickListener clickListener;

    public TimeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TechnicianServiceTimeEnable item) {
        bindTime(helper, item);
    }

    /**
     * Only the item whose time is "全选" receives this listener; other rows have it cleared. It is
     * attached during binding, so it must be set before the rows bind.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected void bindTime(BaseViewHolder helper, TechnicianServiceTimeEnable timeEnable) {
        TextView view = (TextView) helper.getView(R.id.tv);
        view.setText(timeEnable.time);
        // The isEmpty check keeps a null time from reaching equals.
        if (!TextUtils.isEmpty(timeEnable.time) && timeEnable.time.equals("全选")) {
            if (clickListener != null) {
                view.setOnClickListener(clickListener);
            }
        } else {
            // A recycled 全选 row drops its listener, so taps reach the row's own item click.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        if (!timeEnable.enable) {
            view.setBackgroundResource(R.drawable.time_boder_pink);
            view.setTextColor(ContextCompat.getColor(ISATApplication.getInstance(), R.color.colorPrimary));
        } else {
            view.setBackgroundResource(R.drawable.time_boder_green);
            view.setTextColor(ContextCompat.getColor(ISATApplication.getInstance(), R.color.global_color_white));
        }
    }
}
