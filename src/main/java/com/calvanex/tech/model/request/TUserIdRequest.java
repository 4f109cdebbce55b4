/*
 * Carries a single tuserId string as the request body.
 */
package com.calvanex.tech.model.request;

/**
 * @Filename: 技师id请求model
 **/
public class TUserIdRequest {
    public String tuserId;
}
