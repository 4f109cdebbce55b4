/*
 * Adds an OrderInfo list to BaseEvent, inheriting the paging counters with it.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OrderInfo;

import java.util.List;

public class OrderListDto extends BaseEvent {
    public List<OrderInfo> list;
}
