package com.calvanex.tech.model.entity;

import java.math.BigDecimal;

/**
 * 城市每日服务网点统计
 */
public class CityDateDataList {
    /**金额*/
    public BigDecimal money;
    /**日期*/
    public String date;
}
