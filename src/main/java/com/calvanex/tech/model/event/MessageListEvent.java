/*
 * Two int unread counters plus a MessageListPage that holds the entries.
 */
package com.calvanex.tech.model.event;

public class MessageListEvent extends BaseEvent {
    public int systemMsgUnReadNum;
    public int unReadTotalNum;
    public MessageListPage data;
}
