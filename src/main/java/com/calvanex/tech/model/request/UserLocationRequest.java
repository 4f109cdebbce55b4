/*
 * Location with boxed fields, so any value may be null when unset.
 */
package com.calvanex.tech.model.request;

public class UserLocationRequest {
    /**
     * 经度
     */
    public Double longitude;
    /**
     * 纬度
     */
    public Double latitude;
    /**精确度米*/
    public Integer accuracy;
}
