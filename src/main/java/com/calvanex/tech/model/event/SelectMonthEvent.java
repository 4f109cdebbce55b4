/*
 * Holds a month string passed to its only constructor; no no-arg form exists.
 */
package com.calvanex.tech.model.event;

public class SelectMonthEvent extends BaseEvent {

    public String month;
    public SelectMonthEvent(String month) {
        this.month = month;
    }
}
