/*
 * Adds one BigDecimal refundsMoney, null until assigned, to BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

import java.math.BigDecimal;

public class OrderRefundsMoneyEvent extends BaseEvent {

    public BigDecimal refundsMoney;
}
