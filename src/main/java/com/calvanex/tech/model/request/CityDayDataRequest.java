package com.calvanex.tech.model.request;

/**
 * days starts at 0. The default of 7 is not set in this class.
 */
public class CityDayDataRequest extends PageRequest {
    // 城市每日数量 --传参
    // 城市编号
    public String cityCode;
    // 天数 默认 7 -- (30天或者7天)
    public int days;
}
