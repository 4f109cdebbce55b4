/*
 * Pairs a type code with a BigDecimal amount, with no behaviour of its own.
 */
package com.calvanex.tech.model.entity;

import java.math.BigDecimal;

/**
 * 每月扩展 统计参数
 */
public class IncomeMonthCount {
    public int type;
    /*数值金额*/
    public BigDecimal money;
}
