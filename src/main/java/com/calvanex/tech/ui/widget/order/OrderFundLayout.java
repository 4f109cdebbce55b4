package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.ui.adapter.ImageGridAdapter;
import com.calvanex.tech.ui.order.OrderAcceptFragment;
import com.calvanex.tech.ui.widget.MyGridView;
import com.calvanex.tech.util.OrderUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 退款信息: refund state, reason, photos, time and amount. While a refund request is pending
 * (refundsStatus 7) it adds reject and agree buttons, which report to the fragment's onClick as
 * R.id.tv_refund_reject and R.id.tv_refund_agree.
 */
public class OrderFundLayout extends OrderSectionLayout {

    public OrderFundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindOrderInfo(OrderInfo order, OrderAcceptFragment fragment) {
        begin("退款信息");
        addRow("退款状态", OrderUtil.getStatusText(order.status, order.againstStatus, order.strokeStatus, order.refundsStatus));
        addRow("退款原因", order.refundReason);
        if (!TextUtils.isEmpty(order.refundsApplyImgs)) {
            MyGridView grid = new MyGridView(getContext());
            grid.setNumColumns(4);
            grid.setPadding(padding, 0, padding, 0);
            grid.setAdapter(new ImageGridAdapter(getContext(), new ArrayList<>(Arrays.asList(order.refundsApplyImgs.split(",")))));
            addView(grid);
        }
        addRow("退款时间", time(order.refundTime));
        if (order.refundsStatus == 8) {
            addRow("退款金额", money(order.refundMoney));
        }
        if (!TextUtils.isEmpty(order.refundNo)) {
            addRow("退款单号", order.refundNo);
        }
        if (order.refundsStatus == 7) {
            LinearLayout buttons = new LinearLayout(getContext());
            buttons.addView(newButton(R.id.tv_refund_reject, "不同意退款", Color.GRAY, fragment));
            buttons.addView(newButton(R.id.tv_refund_agree, "同意退款", Color.parseColor("#FF6A3C"), fragment));
            addView(buttons);
        }
    }

    private TextView newButton(int id, String text, int color, OrderAcceptFragment fragment) {
        TextView button = newText(text, color);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(fragment);
        button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
