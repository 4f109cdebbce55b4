/*
 * Empty BaseEvent subclass, identified only by its class, adding no fields.
 */
package com.calvanex.tech.model.event;

public class ReplyAgainstEvent extends BaseEvent {

}
