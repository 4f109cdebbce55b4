package com.calvanex.tech.model.request;

/**
 * type defaults to 0, which matches none of the listed third-party codes.
 */
public class UnBindThirdAccountRequest {
    //提交第三方的类型
    // 微信 102001
    // QQ 102002
    // 新浪微博 102003
    public int type;
}
