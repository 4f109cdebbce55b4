/*
 * Wraps one TechnicianListDto in its data field beside the status fields.
 */
package com.calvanex.tech.model.event;

public class TechnicianListEvent extends BaseEvent {
    public TechnicianListDto data;
}
