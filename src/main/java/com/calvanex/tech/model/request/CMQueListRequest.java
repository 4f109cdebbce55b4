package com.calvanex.tech.model.request;

/**
 * Paging defaults come from PageRequest: page 1, size 10.
 */
public class CMQueListRequest extends PageRequest {

    // CM对比 APP端市列表 需要城市编号参数
    public String cityCode;
}
