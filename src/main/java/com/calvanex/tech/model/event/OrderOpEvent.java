/*
 * Empty BaseEvent subclass with no added fields, distinguished only by class.
 */
package com.calvanex.tech.model.event;

public class OrderOpEvent extends BaseEvent {
}
