/*
 * Carries one UserInfo in data, the same field MyInfoEvent declares.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.user.UserInfo;

public class TechnicianDetailEvent extends BaseEvent {
    public UserInfo data;
}
