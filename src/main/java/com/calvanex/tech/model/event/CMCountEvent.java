/*
 * Holds totals as boxed Long and BigDecimal fields, which stay null until assigned, plus primitive
 * long fields explicitly set to zero, so those never read as null.
 */
package com.calvanex.tech.model.event;

import java.math.BigDecimal;

public class CMCountEvent extends BaseEvent {

    public Long totalOrderNum;
    public BigDecimal totalOrderMoney;

    public Long todayOrderNum;
    public BigDecimal todayOrderMoney;
    public BigDecimal monthOrderMoney;
    public BigDecimal yesterdayOrderMoney;
    public long myTechinicianNum = 0l;
    public long workingOrderNum = 0l;
    public long lastIncomeDateMs = 0l;
    public long lastCommentDateMs = 0l;
    public long waitRefundsNum = 0l;
    public long waitFeedbackNum = 0l;
    public long waitAgainstNum = 0l;
}
