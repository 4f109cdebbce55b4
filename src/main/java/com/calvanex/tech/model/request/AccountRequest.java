/*
 * Holds a payout account for a withdrawal; the one-argument constructor stores the withdrawal
 * password only after passing it through EncryptUtils.encrypt with "sha256".
 */
package com.calvanex.tech.model.request;

import com.calvanex.tech.util.EncryptUtils;

public class AccountRequest {
    public String withdrawPwd;       //提现密码
    public String accountOrOpenId;   //支付宝账号/微信openId
    public String name;              //姓名
    public int payMent = 0;   //收款方式
//  0 -- 支付宝
//  1 -- 微信
//  2 -- 银联
    public AccountRequest(String pwd) {
        withdrawPwd = EncryptUtils.encrypt(pwd,"sha256");
    }
    public AccountRequest() {
    }
}
