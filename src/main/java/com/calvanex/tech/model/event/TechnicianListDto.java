/*
 * Adds a UserInfo list to BaseEvent, inheriting its paging counters along with it.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.user.UserInfo;

import java.util.List;

public class TechnicianListDto extends BaseEvent {
    public List<UserInfo> list;
}
