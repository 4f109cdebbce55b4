package com.calvanex.tech.model.request;

/**
 * A sort of 0 is not a listed option. Sorting by distance (4) needs longitude and latitude set,
 * since both default to 0.0.
 */
public class TechnicianListRequest extends PageRequest {
    /**
     * 城市code - 北京 110000  ， 110100（代表北京市，110000代表北京全岛）
     */
    public String cityCode;
    /**
     * 服务项code
     */
    public String skillCode;
    /**
     *姓名模糊查找
     */
    public String name;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;

    /**
     * /// 排序条件 1为接单量排序,2为评论排序,3为访问量排序,不传入按照用户接单量倒序
     * 4 距离
     */
    public int sort;

    /**
     * 预约时间
     */
    public String scheduledTime;
}
