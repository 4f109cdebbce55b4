/*
 * Empty BaseEvent subclass, told apart from the rest only by class.
 */
package com.calvanex.tech.model.event;

public class SetOutEvent extends BaseEvent {

}
