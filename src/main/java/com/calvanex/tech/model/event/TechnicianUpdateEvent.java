/*
 * Empty subclass whose int constructor forwards eventType to BaseEvent unchanged.
 */
package com.calvanex.tech.model.event;

public class TechnicianUpdateEvent extends BaseEvent {

    public TechnicianUpdateEvent() { }

    public TechnicianUpdateEvent(int eventType) {
        super(eventType);
    }
}
