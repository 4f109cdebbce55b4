/*
 * Defines LOGIN_SUCCESS as 1 and passes any given eventType up to BaseEvent's constructor.
 */
package com.calvanex.tech.model.event;

public class IMLoginEvent extends BaseEvent {

    public static final int LOGIN_SUCCESS = 1;

    public IMLoginEvent() {}

    public IMLoginEvent(int eventType) {
        super(eventType);
    }
}
