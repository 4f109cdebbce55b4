/*
 * Adds an int canChat value, zero unless assigned, to BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

public class CanChatEvent extends BaseEvent {
    public int canChat;
}
