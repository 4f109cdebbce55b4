package com.calvanex.tech.model.request;

public class TechnicianUpdateRequest {


    /**
     * certificationTitles has no note. certifications takes comma-separated partial names.
     */
    public String certificationTitles;
    /**
     * 获取证书
     * 搜索模糊名  多个逗号隔开
     * 例 国家级保健师 只需要填写国家级保健 或 国家级保健级或 国家级保健师，多个的话使用逗号隔开
     */
    public String certifications;
    //简介
    public String desc;

    //从业时间 1.超过一年 2.超过两年 3.超过三年
    public String startWorkYear;
    //头像
    public String avator;
}
