/*
 * Empty BaseEvent subclass with no fields or constructors of its own.
 */
package com.calvanex.tech.model.event;

public class EditUserEvent extends BaseEvent {

}
