/*
 * Has one constructor, taking the name string; there is no no-arg constructor.
 */
package com.calvanex.tech.model.event;

public class SearchResultEvent extends BaseEvent {
    public String name;

    public SearchResultEvent(String name) {
        this.name = name;
    }
}
