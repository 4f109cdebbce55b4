/*
 * Paged request narrowed by a single city code string.
 */
package com.calvanex.tech.model.request;

public class CityCodeRequest extends PageRequest {

    // 查询需要城市编号参数
    public String cityCode;
}
