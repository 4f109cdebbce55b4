/*
 * Holds the fields of one withdrawal account as public values.
 */
package com.calvanex.tech.model.entity;

public class WithdrawAccount {
    public long id;
    public int status;

    public String accountOrOpenid;
    public int paymentMode;
    public String name;
    public String desp;
}
