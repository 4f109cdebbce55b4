/*
 * Order id with latitude, longitude and an imgs string for the order.
 */
package com.calvanex.tech.model.request;

/**
 * @Filename: 接单
 **/
public class OrderAivalRequest {
    public long orderId;
    public double lat;
    public double lng;
    public String imgs;
}
