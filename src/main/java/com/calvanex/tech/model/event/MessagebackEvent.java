/*
 * Empty BaseEvent subclass; only its class tells it apart from others.
 */
package com.calvanex.tech.model.event;

public class MessagebackEvent extends BaseEvent {

}
