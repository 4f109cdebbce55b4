package com.calvanex.tech.model.request;

/**
 * queryType defaults to 0, which is outside the listed range of 1 to 4.
 */
public class OrderListRequest extends PageRequest{
    public String tuserId;
    public String month;
    /**
     * 城市code - 北京 110000  ， 110100（代表北京市，110000代表北京全岛）
     */
    public String cityCode;
    /**
     * 酒店id
     */
    public Long hotelId;
    /**
     * 1 服务中  2  待确认  3 确认    4   历史订单
     */
    public int queryType;
}
