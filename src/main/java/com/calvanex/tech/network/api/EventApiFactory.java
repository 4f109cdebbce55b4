/*
 * Returns a new DefaultEventApi as the EventApi on every call.
 */
package com.calvanex.tech.network.api;

public class EventApiFactory {
    public static EventApi create() {
        return new DefaultEventApi();
    }

}
