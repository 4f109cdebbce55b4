/*
 * Renders order comments as list rows with a star score, author, text, time, photo grid, tag
 * labels and a good-comment badge. The serviceMode flag is fixed at construction and switches
 * three rows between a service view and an order view. It also decides how the author name is
 * chosen.
 */
package com.calvanex.tech.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.labels.LabelsView;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderComment;
import com.calvanex.tech.ui.widget.MyGridView;
import com.calvanex.tech.ui.widget.StarBar;
import com.calvanex.tech.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<OrderComment, BaseViewHolder> {
    /**
     * True shows the willingness line, the raw author name and the service address. False shows
     * the product, an anonymity-aware name and the order number.
     */
    boolean serviceMode;

    public CommentAdapter(int layoutResId, boolean serviceMode) {
        super(layoutResId);
        this.serviceMode = serviceMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderComment item) {
        fillComment(helper, item);
    }


    protected void fillComment(BaseViewHolder helper, OrderComment item) {
        StarBar starBar = (StarBar) helper.getView(R.id.starbar);
        // Display only: the bar shows item.score and the user cannot change it.
        starBar.setifCanMark(false);
        starBar.setStarMark(item.score);
        if (serviceMode) {
            // A value of 0 leaves the text as willing to serve again; any other value puts the
            // negation in front.
            helper.setText(R.id.product_name, (item.isWantServiceAgain == 0 ? "" : "不") + "愿意再次服务");
        } else {
            helper.setText(R.id.product_name, "服务项目：" + item.productName);
        }
        if (serviceMode) {
            helper.setText(R.id.tv_comment_name, item.createUserName);
        } else {
            // Anonymity wins over the name: isAnonymous 1 hides it, and otherwise an empty name
            // shows as a dash.
            if (item.isAnonymous == 1) {
                helper.setText(R.id.tv_comment_name, "匿名评价");
            } else if (TextUtils.isEmpty(item.createUserName)) {
                helper.setText(R.id.tv_comment_name, "-");
            } else {
                helper.setText(R.id.tv_comment_name, item.createUserName);
            }
        }
        helper.setText(R.id.detail, item.description);
        if (serviceMode) {
            helper.setText(R.id.tv_order_id, "服务地点：" + item.serviceAddress);
        } else {
            helper.setText(R.id.tv_order_id, "订单号：" + item.orderNumber);
        }
        helper.setText(R.id.time, DateFormatUtil.formatDate(new Date(item.commentTime)));
        MyGridView gridView = (MyGridView) helper.getView(R.id.gv_image);
        List<String> urls = new ArrayList<>();
         /*评论图片*/
        ImageGridAdapter adapter;
        // Images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two grid entries.
        // With no images the grid is hidden but still gets a fresh empty adapter, so a recycled
        // row does not keep the previous comment's pictures.
        if (!TextUtils.isEmpty(item.images)) {
            urls.addAll(Arrays.asList(item.images.split(",")));
            adapter = new ImageGridAdapter(ISATApplication.getInstance(), urls);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.GONE);
            adapter = new ImageGridAdapter(ISATApplication.getInstance(), urls);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
		/*标签*/
        LabelsView labelsView = (LabelsView) helper.getView(R.id.labels);
        // Tags use the same comma-separated form; the labels are filled only when tags exist and
        // are hidden otherwise.
        if (!TextUtils.isEmpty(item.tags)) {
            List<String> tags = Arrays.asList(item.tags.split(","));
            labelsView.setLabels(tags);
            labelsView.setVisibility(View.VISIBLE);
        } else {
            labelsView.setVisibility(View.GONE);
        }
        // The badge shows only for a positive rank; null, zero and negative ranks hide it.
        if (item.rank == null) {
            helper.setVisible(R.id.img_good_comment, false);
        } else if (item.rank > 0) {
            helper.setVisible(R.id.img_good_comment, true);
        } else {
            helper.setVisible(R.id.img_good_comment, false);
        }
    }
}
