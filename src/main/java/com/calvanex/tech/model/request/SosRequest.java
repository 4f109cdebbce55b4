package com.calvanex.tech.model.request;

/**
 * 创建SOS
 */
public class SosRequest {

    /**
     * 服务地址
     */
    public String address;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
}
