/*
 * Adds nothing to BaseEvent; the subclass type itself is what distinguishes it.
 */
package com.calvanex.tech.model.event;

public class ChooiceCityCodeEvent extends BaseEvent {
}
