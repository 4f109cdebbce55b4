/*
 * Fills the order card from an OrderInfo. Each call starts over through begin, so it can run again
 * after a reload without repeating rows, and unset times come out as empty values.
 */
package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.util.OrderUtil;

/**
 * 订单信息: number, status, product, booked time, contact and address of an order.
 */
public class OrderInfoLayout extends OrderSectionLayout {

    public OrderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderInfo(OrderInfo order) {
        begin("订单信息");
        addRow("订单号", order.orderNumber);
        addRow("订单状态", OrderUtil.getStatusText(order.status, order.againstStatus, order.strokeStatus, order.refundsStatus));
        addRow("下单时间", time(order.creationTime));
        // Shows the product and its count together, e.g. a name with productNumber 2 reads "name
        // x2".
        addRow("服务项目", order.productName + " x" + order.productNumber);
        addRow("服务时长", order.productServiceTimeMins + "分钟");
        addRow("预约时间", time(order.serviceStartTime));
        addRow("联系人", order.contact);
        // A hotel order is served at the hotel's address.
        addRow("服务地址", order.hotelId != 0 ? order.hotelAddress : order.address);
        // Technician and remark rows are added only when their text is non-empty.
        if (!TextUtils.isEmpty(order.technicianName)) {
            addRow("服务技师", order.technicianName);
        }
        if (!TextUtils.isEmpty(order.mark)) {
            addRow("备注", order.mark);
        }
    }
}
