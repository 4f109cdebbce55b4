package com.calvanex.tech.model.entity;

import java.math.BigDecimal;

/**
 * One income log row. money is signed; recordedTime is epoch milliseconds.
 */
public class ServiceIncomeLogEntity {

    private String title;
    private String desp;
    private BigDecimal money;
    private long recordedTime;

    public String getTitle() {
        return title;
    }

    public String getDesp() {
        return desp;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public long getRecordedTime() {
        return recordedTime;
    }
}
