/*
 * Empty BaseEvent subclass, recognised only by its class, with no fields.
 */
package com.calvanex.tech.model.event;

public class CityCodeEvent extends BaseEvent {

}
