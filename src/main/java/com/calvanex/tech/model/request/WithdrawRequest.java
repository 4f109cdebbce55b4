/*
 * Withdrawal of an amount string; the constructor stores the password only after
 * EncryptUtils.encrypt with "sha256".
 */
package com.calvanex.tech.model.request;

import com.calvanex.tech.util.EncryptUtils;

public class WithdrawRequest {
    public String amount;    //提现金额
    public int type;   //提现类型
//    0-服务提现
//    1-打赏提现
    public CharSequence withdrawPwd;       //提现密码

    public WithdrawRequest(CharSequence withdrawPwd) {
        // A null argument throws NullPointerException at toString before encryption.
        this.withdrawPwd = EncryptUtils.encrypt(withdrawPwd.toString(),"sha256");
    }
}
