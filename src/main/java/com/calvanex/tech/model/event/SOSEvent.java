/*
 * Empty BaseEvent subclass with nothing beyond the inherited status fields.
 */
package com.calvanex.tech.model.event;

public class SOSEvent extends BaseEvent {
}
