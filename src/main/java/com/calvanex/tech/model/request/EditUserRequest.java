package com.calvanex.tech.model.request;

/**
 * cityCode is an int here, unlike the String city codes in the other requests.
 */
public class EditUserRequest {

    // 头像地址
    public String avator;
    //昵称
    public String nickName;
    //性别 1.男  2.女
    public int sex;
    //生日
    public String birthday;
    /// <summary>
    /// 地区
    /// </summary>
    public int cityCode;
}
