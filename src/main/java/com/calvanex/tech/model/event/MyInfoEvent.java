/*
 * Carries one UserInfo in data; the int constructor forwards eventType to BaseEvent.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.model.entity.user.UserInfo;

public class MyInfoEvent extends BaseEvent {

    public MyInfoEvent() { }

    public MyInfoEvent(int eventType) {
        super(eventType);
    }

    public UserInfo data;
}
