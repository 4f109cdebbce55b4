/*
 * Empty BaseEvent subclass that adds no fields or constructors.
 */
package com.calvanex.tech.model.event;

public class WithdrawEvent extends BaseEvent {
}
