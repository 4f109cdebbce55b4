/*
 * Defines BUTTON_ENABLE as 1, forwards eventType to BaseEvent and adds a key string.
 */
package com.calvanex.tech.model.event;

/**
 * 点击获取验证码
 */
public class SendCodeEvent extends BaseEvent {

    public static final int BUTTON_ENABLE = 1;

    public SendCodeEvent() { }

    public SendCodeEvent(int eventType) {
        super(eventType);
    }

    public String key;
}
