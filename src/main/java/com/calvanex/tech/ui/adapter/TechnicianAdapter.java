/*
 * Binds technician rows for a BaseQuickAdapter. convert casts each item to UserInfo, and
 * bindTechnician fills the rating, texts, status, badge, avatar and labels. Every branch below
 * sets each view it touches, so a recycled row keeps nothing from the previous technician. Missing
 * services or visible data fall back to fixed defaults.
 */
package com.calvanex.tech.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.BookingStatus;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.ui.widget.StarBar;
import com.calvanex.tech.util.ImageLoader;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class TechnicianAdapter extends BaseQuickAdapter {
    public TechnicianAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are stored untyped, so anything other than a UserInfo fails this cast.
        UserInfo userInfo = (UserInfo) item;
        bindTechnician(helper, userInfo);
    }

    protected void bindTechnician(BaseViewHolder helper, UserInfo user) {
        StarBar starBar = (StarBar) helper.getView(R.id.starbar);
        starBar.setifCanMark(false);
        if (user.services != null) {
            starBar.setStarMark(user.services.averageScore);
            helper.setText(R.id.title_dec, user.services.title);
            // The count is followed by 次, so 12 shows "12次".
            helper.setText(R.id.tv_sevicecount, user.services.totalServiceCount + "次");
            LogUtil.i("desc:" + user.services.description);
            if (TextUtils.isEmpty(user.services.description)) {
                helper.setText(R.id.describtion, "");
            } else {
                // The description is rendered from HTML, so its markup is styled instead of shown
                // as text.
                TextView describtion = (TextView) helper.getView(R.id.describtion);
                describtion.setText(Html.fromHtml(user.services.description));
            }
        } else {
            // Without services the row shows 5.0 stars, an empty title, "1次" and "-".
            starBar.setStarMark(5.0F);
            helper.setText(R.id.title_dec, "");
            helper.setText(R.id.tv_sevicecount, "1次");
            helper.setText(R.id.describtion, "-");
        }
        helper.setText(R.id.name, user.getRealName());
        // Exactly one of the three status views stays visible: ONLINE shows tv_sevice, SERVICE
        // shows tv_sevicening, and any other state shows tv_sevicenot.
        if (user.lineState == BookingStatus.ONLINE.getCode()) {
            helper.getView(R.id.tv_sevice).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_sevicenot).setVisibility(View.GONE);
            helper.getView(R.id.tv_sevicening).setVisibility(View.GONE);
        } else if (user.lineState == BookingStatus.SERVICE.getCode()) {
            helper.getView(R.id.tv_sevicenot).setVisibility(View.GONE);
            helper.getView(R.id.tv_sevice).setVisibility(View.GONE);
            helper.getView(R.id.tv_sevicening).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_sevicenot).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_sevice).setVisibility(View.GONE);
            helper.getView(R.id.tv_sevicening).setVisibility(View.GONE);
        }
        if (user.visible != null) {
            //1,女，2男
            helper.setText(R.id.sex, user.visible.sex == 1 ? "女" : "男");
            helper.setVisible(R.id.iv_quc, true);
            // The null check comes first because qualificationType is a boxed value that is
            // unboxed for == 1. A value of 1 shows ic_good, 2 shows ic_gold, and anything else
            // hides the badge.
            if (user.visible.qualificationType != null && user.visible.qualificationType == 1) {
                helper.setImageResource(R.id.iv_quc, R.mipmap.ic_good);
            } else if (user.visible.qualificationType != null && user.visible.qualificationType == 2) {
                helper.setImageResource(R.id.iv_quc, R.mipmap.ic_gold);
            } else {
                helper.setVisible(R.id.iv_quc, false);
            }
        } else {
            // Without visible data the row shows 女 and no badge.
            helper.setText(R.id.sex, "女");
            helper.setVisible(R.id.iv_quc, false);
        }
        ImageView logo = (ImageView) helper.getView(R.id.logo);
        if (user.visible != null) {
            ImageLoader.display(logo, user.visible.avator);
        } else {
            // ImageLoader.display still runs with null, so the logo is rebound on every row.
            ImageLoader.display(logo, null);
        }

        //设置标签
        LabelsView labels = (LabelsView) helper.getView(R.id.labels);
        if (user.tags != null && user.tags.size() > 0) {
            // At most four labels show: with 6 tags only indices 0 to 3 appear.
            if (user.tags.size() > 4) {
                labels.setLabels(user.tags.subList(0, 4));
            } else {
                labels.setLabels(user.tags);
            }
        } else {
            // An empty list clears labels left over from a recycled row.
            labels.setLabels(new ArrayList<String>());
        }
    }
}
