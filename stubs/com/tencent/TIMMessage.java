// Stand-in for Tencent IM 2.x's TIMMessage (not served): elements plus what sending or receiving stamps on them.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    TIMConversation conversation;
    String sender = "";
    boolean self;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    /**
     * Returns 0 once added.
     */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int index) {
        return elems.get(index);
    }

    /**
     * Null until the message is sent or received.
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile("");
    }

    /**
     * Seconds since the epoch: when it was sent or received.
     */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    /**
     * How its group's messages are received; C2C messages always notify.
     */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /**
     * The text of its text and face elements, or the kind of its first element.
     */
    String summary() {
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem && ((TIMFaceElem) elem).getData() != null) {
                text.append(new String(((TIMFaceElem) elem).getData()));
            }
        }
        return text.length() > 0 || elems.isEmpty() ? text.toString() : "[" + elems.get(0).getType() + "]";
    }
}
