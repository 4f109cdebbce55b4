/*
 * Paged message list filtered by type; the no-argument constructor leaves type 0.
 */
package com.calvanex.tech.model.request;

public class MessageListRuquest extends PageRequest {

    public int type;

    public MessageListRuquest(int type) {
        this.type = type;
    }

    public MessageListRuquest() {
    }
}
