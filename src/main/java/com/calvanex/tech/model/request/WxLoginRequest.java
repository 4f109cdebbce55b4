package com.calvanex.tech.model.request;

/**
 * @Filename: 微信登陆请求
 **/
public class WxLoginRequest {
    //微信登陆授权code
    public String code;
}
