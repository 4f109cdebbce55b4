/*
 * Offers orders two ways, nested in page as an OrderListDto or flat in dataList, plus a BigDecimal
 * month total and a month string.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OrderInfo;

import java.math.BigDecimal;
import java.util.List;

public class OrderListEvent extends BaseEvent {

    public OrderListEvent() { }

    public OrderListEvent(int eventType) {
        super(eventType);
    }

    public OrderListDto page;

    public List<OrderInfo> dataList;

    public BigDecimal totalMonthMoney;

    public String month;
}
