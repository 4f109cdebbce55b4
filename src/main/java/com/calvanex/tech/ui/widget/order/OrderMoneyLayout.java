package com.calvanex.tech.ui.widget.order;

import android.content.Context;
import android.util.AttributeSet;

import com.calvanex.tech.model.entity.OrderInfo;

/**
 * 费用明细: the price parts of an order, what the customer paid and the technician's income.
 * Optional parts show only when non-zero.
 */
public class OrderMoneyLayout extends OrderSectionLayout {

    public OrderMoneyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrderInfo(OrderInfo order) {
        begin("费用明细");
        addRow("服务单价", money(order.productPrice) + " x" + order.productNumber);
        addRow("服务总价", money(order.productAmount));
        if (order.carFee != 0) {
            addRow("车费", money(order.carFee));
        }
        if (order.addClockMoney != 0) {
            addRow("加钟" + order.addClockMinutes + "分钟", money(order.addClockMoney));
        }
        if (order.fillPriceDiff != 0) {
            addRow("补差价", money(order.fillPriceDiff));
        }
        if (order.rewardMoney != 0) {
            addRow("打赏", money(order.rewardMoney));
        }
        // The discount line combines coupon and first-order free money, as in the order list.
        float discount = order.couponAmount + order.firstFreeMoney;
        if (discount != 0) {
            addRow("优惠", "-" + money(discount));
        }
        addRow("实付款", money(order.payAmount));
        addRow("技师收入", money(order.technicianIncome));
    }
}
