/*
 * Holds counters with mixed types: some int, totalOrderMoney a float, lastIncomeDateMs a long, and
 * rank, goodRate, addClockRate, fansNum and totalOrderNum strings.
 */
package com.calvanex.tech.model.event;

public class MsgCountEvent extends BaseEvent {
    public String rank;
    public int todayOrderNum;
    public float totalOrderMoney;
    public String goodRate;
    public int monthOrderNum;
    public String addClockRate;
    public int workingOrderNum;
    public int workingTaskNum;
    public String fansNum;
    public long lastIncomeDateMs;
    public String totalOrderNum;
}
