/*
 * Empty BaseEvent subclass carrying only the inherited fields and constructors' defaults.
 */
package com.calvanex.tech.model.event;

public class PwdCreateEvent extends BaseEvent {
}
