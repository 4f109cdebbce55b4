/*
 * Pairs of BigDecimal amount and rate fields, each null until assigned, plus a list of
 * CityDateDataList rows on top of BaseEvent's status fields.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.CityDateDataList;

import java.math.BigDecimal;
import java.util.List;

public class CMDayDataCountEvent extends BaseEvent {
    public BigDecimal orderMoneyRate;
    public BigDecimal orderMoney;
    public BigDecimal bonusMoney;
    public BigDecimal bonusRate;
    public BigDecimal addClockRate;
    public BigDecimal addClockMoney;
    public BigDecimal otherRate;
    public BigDecimal otherMoney;
    public List<CityDateDataList> data;
}
