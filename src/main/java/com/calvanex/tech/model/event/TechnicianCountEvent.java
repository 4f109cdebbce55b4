/*
 * Statistics with mixed defaults: rank starts at 1L, the primitive long counters at zero, goodRate
 * at 0.0, and the other Long and BigDecimal fields at null.
 */
package com.calvanex.tech.model.event;

import java.math.BigDecimal;

public class TechnicianCountEvent extends BaseEvent {

    public Long rank = 1L;
    public Long todayOrderNum;
    public BigDecimal totalOrderMoney;
    public float goodRate;
    public BigDecimal addClockRate;
    public long workingOrderNum = 0l;
    public long lastIncomeDateMs = 0l;
    public long lastCommentDateMs = 0l;
    public Long fansNum;
    public Long totalOrderNum;
    public BigDecimal todayOrderMoney;
    public long workingTaskNum = 0l;
}
