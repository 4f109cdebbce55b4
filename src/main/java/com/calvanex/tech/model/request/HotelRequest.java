package com.calvanex.tech.model.request;

/**
 * 酒店列表
 **/
public class HotelRequest {

    // 酒店id
    public long hotelId;
}
