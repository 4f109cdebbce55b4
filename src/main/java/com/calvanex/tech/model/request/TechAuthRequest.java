package com.calvanex.tech.model.request;

/**
 * @Filename: 技师认证请求model
 **/
public class TechAuthRequest {

    /**
     * startWorkYear is a string code from 1 to 3. sex is an int, 1 or 2, and defaults to 0.
     */
    public String realName;
    public String cardId;
    public String idcardPhotoUrl;
    /**
     * 城市code - 北京 110000  ， 110100（代表北京市，110000代表北京全岛）
     */
    public String cityCode;
    /**
     * 技能code
     */
    public String skillCode;

    /**
     * 从事工作年数 (1.超过一年 2.超过两年 3.超过三年)
     */
    public String startWorkYear;

    /**头像*/
    public String avator;

    /**性别 1.男  2.女*/
    public int sex;

    //生日
    public String birthday;
}
