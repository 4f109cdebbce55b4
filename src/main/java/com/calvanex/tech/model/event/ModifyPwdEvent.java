/*
 * Empty subclass whose second constructor forwards an eventType to BaseEvent.
 */
package com.calvanex.tech.model.event;

public class ModifyPwdEvent extends BaseEvent {

    public ModifyPwdEvent() { }

    public ModifyPwdEvent(int eventType) {
        super(eventType);
    }
}
