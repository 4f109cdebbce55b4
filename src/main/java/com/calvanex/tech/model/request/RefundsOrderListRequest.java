/*
 * Paged refund-order list by city; refundsType stays null unless set.
 */
package com.calvanex.tech.model.request;

/**
 * 退款
 */
public class RefundsOrderListRequest extends PageRequest {

    public String cityCode;
    /*
    1.已处理  0.未处理
    */
    public Integer refundsType;
}
