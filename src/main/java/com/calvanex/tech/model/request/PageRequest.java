/*
 * Base for paged requests: starts on page 1 with 10 items, status null.
 */
package com.calvanex.tech.model.request;

/**
 * @Filename: 分页请求实体
 **/
public class PageRequest {

    public Integer status;
    public int pageSize = 10;
    public int pageNum = 1;
}
