/*
 * Empty BaseEvent subclass, told apart from other events only by its class.
 */
package com.calvanex.tech.model.event;

public class AccountCreateEvent extends BaseEvent {
}
