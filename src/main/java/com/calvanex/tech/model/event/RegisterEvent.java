/*
 * Empty subclass whose int constructor forwards the eventType to BaseEvent.
 */
package com.calvanex.tech.model.event;

public class RegisterEvent extends BaseEvent {

    public RegisterEvent() { }

    public RegisterEvent(int eventType) {
        super(eventType);
    }
}
