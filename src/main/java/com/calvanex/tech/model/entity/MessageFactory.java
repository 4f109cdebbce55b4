/*
 * Turns a TIMMessage into the matching Message subclass. Only the type of its first element is
 * checked, so a message with several elements is classified by that first element.
 */
package com.calvanex.tech.model.entity;

import com.tencent.TIMMessage;

public class MessageFactory {

    private MessageFactory() {}

    public static Message getMessage(TIMMessage msg) {
        Message message;
        switch (msg.getElement(0).getType()) {
            case Text:
            case Face:
                message = new TextMessage(msg);
                break;
            case Image:
                message = new ImageMessage(msg);
                break;
            case Sound:
                message = new VoiceMessage(msg);
                break;
            case Video:
                message = new VideoMessage(msg);
                break;
            case Custom:
                message = new CustomMessage(msg);
                break;
            // Element types with no case here yield null, so callers of getMessage must handle a
            // null result.
            default:
                message = null;
        }

        return message;
    }

}
