/*
 * Asks for a user's detail with latitude and longitude as strings.
 */
package com.calvanex.tech.model.request;

public class TUserDetailRequest {

    // TUserID
    public String userId;

    // 纬度
    public String latitude;
    // 经度
    public String longitude;
}
