/*
 * Adapts a TIM conversation to a Conversation list row. The constructor copies the peer and type
 * into the base fields, and the unread count and read marking go to the TIM object. The summary
 * and time come from the last message the caller sets with setLastMessage. Built with the
 * no-argument constructor, conversation and lastMessage stay null, so the unread count, summary
 * and time fall back to 0 or empty text and readAllMessage does nothing.
 */
package com.calvanex.tech.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.calvanex.tech.ui.activity.ChatActivity;
import com.tencent.TIMConversation;

/**
 * A TIM conversation, with the peer's name and avatar from custom/userList. The server's user
 * rows (UserListEvent) use the same class, holding only the public fields.
 */
public class NomalConversation extends Conversation {

    public String name;
    public String avator;
    public String userId;
    public int userType;

    private transient TIMConversation conversation;
    private transient Message lastMessage;

    public NomalConversation() {
    }

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        identify = conversation.getPeer();
        type = conversation.getType();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The peer's id until custom/userList gives the name.
     */
    @Override
    public String getName() {
        return TextUtils.isEmpty(name) ? identify : name;
    }

    @Override
    public String getAvatar() {
        return avator;
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    @Override
    public long getUnreadNum() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    @Override
    public void navToDetail(Context context, String selfAvatar) {
        // Always passes checkChat 1, so ChatActivity asks the server whether the two users may
        // chat.
        ChatActivity.start(context, identify, type, 1, selfAvatar);
    }
}
