/*
 * Fills the service-times card from an OrderInfo, rebuilding it from the title on each call.
 */
package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvanex.tech.model.entity.OrderInfo;

/**
 * 服务信息: when the service actually started and ended, any added time and the time left.
 */
public class OrderServiceInfoLayout extends OrderSectionLayout {

    public OrderServiceInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderInfo(OrderInfo order) {
        begin("服务信息");
        // Times that are still 0 show as empty values.
        addRow("开始服务", time(order.tserviceStartTime));
        addRow("结束服务", time(order.tserviceEndTime));
        // The add-time row shows only when isAddClock is 1, and the remaining-time row only when
        // its text is non-empty.
        if (order.isAddClock == 1) {
            addRow("加钟", order.addClockMinutes + "分钟");
        }
        if (!TextUtils.isEmpty(order.remainingTimeStr)) {
            addRow("剩余时间", order.remainingTimeStr);
        }
    }
}
