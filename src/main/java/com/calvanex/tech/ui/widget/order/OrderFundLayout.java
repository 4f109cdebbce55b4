/*
 * Fills a refund card from an OrderInfo. begin clears earlier rows and adds the title, then rows
 * follow in a fixed order. The photo grid, amount and refund number are added only when their data
 * is present or the status matches.
 */
package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.ui.adapter.ImageGridAdapter;
import com.calvanex.tech.ui.order.OrderAcceptFragment;
import com.calvanex.tech.ui.widget.MyGridView;
import com.calvanex.tech.util.OrderUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 退款信息: refund state, reason, photos, time and amount. The agree and reject buttons of a
 * pending refund are the fragment's own (ll_refund).
 */
public class OrderFundLayout extends OrderSectionLayout {

    public OrderFundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindOrderInfo(OrderInfo order, OrderAcceptFragment fragment) {
        begin("退款信息");
        addRow("退款状态", OrderUtil.getStatusText(order.status, order.againstStatus, order.strokeStatus, order.refundsStatus));
        addRow("退款原因", order.refundReason);
        // refundsApplyImgs is a comma-separated list, so "a.jpg,b.jpg" gives two cells in a
        // four-column grid, padded like the rows so its edges line up with the labels.
        if (!TextUtils.isEmpty(order.refundsApplyImgs)) {
            MyGridView grid = new MyGridView(getContext());
            grid.setNumColumns(4);
            grid.setPadding(padding, 0, padding, 0);
            grid.setAdapter(new ImageGridAdapter(getContext(), new ArrayList<>(Arrays.asList(order.refundsApplyImgs.split(",")))));
            addView(grid);
        }
        addRow("退款时间", time(order.refundTime));
        // The amount row appears only for refundsStatus 8.
        if (order.refundsStatus == 8) {
            addRow("退款金额", money(order.refundMoney));
        }
        if (!TextUtils.isEmpty(order.refundNo)) {
            addRow("退款单号", order.refundNo);
        }
    }
}
