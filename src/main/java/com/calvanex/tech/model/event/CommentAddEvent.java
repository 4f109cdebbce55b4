/*
 * Adds a long orderId, zero unless assigned, to BaseEvent's fields.
 */
package com.calvanex.tech.model.event;

public class CommentAddEvent extends BaseEvent {
    public long orderId;
}
