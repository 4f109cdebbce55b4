package com.calvanex.tech.model.entity.user;

/**
 * The WeChat user profile carried by WxUserInfoEvent. No screen reads any of its fields yet.
 */
public class WeiXinInfo {
}
