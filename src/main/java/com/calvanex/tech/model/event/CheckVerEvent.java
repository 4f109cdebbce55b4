/*
 * Wraps one CheckVerRespData, which is not itself a BaseEvent, in data.
 */
package com.calvanex.tech.model.event;

public class CheckVerEvent extends BaseEvent {
    public CheckVerRespData data;
}
