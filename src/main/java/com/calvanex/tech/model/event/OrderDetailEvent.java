/*
 * Carries a single OrderInfo in data, which is null until assigned.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.OrderInfo;

public class OrderDetailEvent extends BaseEvent {
    public OrderInfo data;
}
