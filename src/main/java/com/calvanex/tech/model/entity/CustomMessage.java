package com.calvanex.tech.model.entity;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

/**
 * Custom message: element 0 is a TIMCustomElem, shown by its description.
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        String desc = ((TIMCustomElem) message.getElement(0)).getDesc();
        return desc == null ? "" : desc;
    }
}
