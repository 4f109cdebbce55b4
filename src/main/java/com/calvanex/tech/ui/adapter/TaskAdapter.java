/*
 * Binds technician tasks: title, HTML-formatted description, active period, progress against a
 * target and a status badge. targetType decides whether progress counts items or money. Once the
 * end time has passed the status button is disabled.
 */
package com.calvanex.tech.ui.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.TechnicianTask;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.HtmlUtils;

import java.util.Date;

public class TaskAdapter extends BaseQuickAdapter<TechnicianTask, BaseViewHolder> {
    public TaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TechnicianTask item) {
        fillTask(helper, item);
    }


    protected void fillTask(BaseViewHolder helper, TechnicianTask item) {
        helper.setText(R.id.tv_title, item.name);
        helper.setText(R.id.tv_content, HtmlUtils.formatHtml(item.desp));
        helper.setText(R.id.tv_time, "活动时间：" + DateFormatUtil.formatTaskTime(item.timeStart) + "-" + DateFormatUtil.formatTaskTime(item.timeEnd));
        //进度
        if (item.targetType == 1 || item.targetType == 3) {
            // targetType 1 or 3 counts items: complete_num 3 against targetNum 10 shows 3/10 with
            // the 3 in green, and (int) drops any fraction of the target. Other types compare
            // complete_money with the uncast target.
            helper.setText(R.id.tv_progress, Html.fromHtml("<font color=\"#4fc898\">" + item.complete_num + "</font>/" + (int) item.targetNum));
        } else {
            helper.setText(R.id.tv_progress, Html.fromHtml("<font color=\"#4fc898\">" + item.complete_money + "</font>/" + item.targetNum));
        }
        // A task has ended when timeEnd is at or before now. This only disables the button; the
        // label comes from complete_status, so an ended task can still read as in progress.
        boolean expired = new Date(item.timeEnd).getTime() <= System.currentTimeMillis();
        helper.getView(R.id.tv_status).setEnabled(!expired);//活动过期后不可点击
        if (item.complete_status == 3) {
            helper.setText(R.id.tv_status, "已完成");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_general_right_corner_selector);
        } else if (item.complete_status == 2) {
            helper.setText(R.id.tv_status, "已过期");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_general_right_corner_gray_selector);
        } else {
            helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_general_right_corner_selector);
            helper.setText(R.id.tv_status, "进行中");
        }
    }
}
