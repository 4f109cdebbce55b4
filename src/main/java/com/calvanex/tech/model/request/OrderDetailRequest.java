/*
 * Names one order by boxed id, null until a caller sets it.
 */
package com.calvanex.tech.model.request;

public class OrderDetailRequest {
    /**
     * 订单id
     */
    public Long orderId;
}
