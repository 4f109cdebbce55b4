/*
 * Its String code hides BaseEvent's int code, so which field is read depends on the reference's
 * static type.
 */
package com.calvanex.tech.model.event;

public class WxLoginEvent extends BaseEvent {
    public String code;
}
