/*
 * Plain holder, not a BaseEvent, for a UserInfo plus session and secret strings.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.user.UserInfo;

public class UserLoginDto {
    public UserInfo user;
    public String session;
    public String secret;
}
