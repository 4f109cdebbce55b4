/*
 * Wraps one CMInfoAgainstPage, itself a BaseEvent, in its data field.
 */
package com.calvanex.tech.model.event;

public class CMInfoAgainstEvent extends BaseEvent {
    public CMInfoAgainstPage data;

}
