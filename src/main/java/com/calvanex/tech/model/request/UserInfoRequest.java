/*
 * Names a user by id; the empty constructor leaves userId null.
 */
package com.calvanex.tech.model.request;

public class UserInfoRequest {
    public String userId;

    public UserInfoRequest(String userId) {
        this.userId = userId;
    }

    public UserInfoRequest() {

    }
}
