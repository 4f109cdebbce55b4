package com.calvanex.tech.model.request;

/**
 * isWeek is a string code: "-1" is month, "1" is week and "2" is total.
 */
public class TUserRankRequest {
    //是否周时间 -1.月 1.周 2.总
    public String isWeek;

    //周时间.必填(城市编号)
    public String cityCode;

}
