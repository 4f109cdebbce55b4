/*
 * Empty subclass; its int constructor passes eventType straight to BaseEvent.
 */
package com.calvanex.tech.model.event;

public class TechAuthEvent extends BaseEvent {

    public TechAuthEvent() { }

    public TechAuthEvent(int eventType) {
        super(eventType);
    }
}
