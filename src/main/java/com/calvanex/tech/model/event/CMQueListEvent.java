/*
 * Wraps one CMQuePage in its data field beside its own status fields.
 */
package com.calvanex.tech.model.event;

public class CMQueListEvent extends BaseEvent {
    public CMQuePage data;
}
