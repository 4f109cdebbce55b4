/*
 * Paged income query by month; type starts at 0 unless changed.
 */
package com.calvanex.tech.model.request;

public class IncomeListRequest extends PageRequest {
    public String month;
    public Integer type = 0; // 0-服务&打赏  1-服务
    public String cmCityCode; // CM城市编号
}
