/*
 * Answers an order by id, with a decision flag and description.
 */
package com.calvanex.tech.model.request;

public class OrderConfirmRequest {
    public long orderId;
    public int isAccept; //1 接单 2拒单
    public String desp; //200个字
}
