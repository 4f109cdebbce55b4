package com.calvanex.tech.model.request;

import java.math.BigDecimal;

/**
 * money is a BigDecimal for exact amounts. A status of 0 matches no listed refund type.
 */
public class OrderRefundsRequest {
    /**订单子项ID*/
    public Long orderId;
    /**
     * 退款类型
     * 1.客户预约取消
     * 2.技师请假
     * 3.技师爽约
     * 4.技师延误长达60分钟以上
     * */
    public int status;
    /**
     * 不足1000字
     * */
    public String desp;

    /**金额*/
    public BigDecimal money;
}
