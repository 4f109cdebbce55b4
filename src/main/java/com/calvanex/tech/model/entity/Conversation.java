package com.calvanex.tech.model.entity;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * One row of the conversation list: a peer and the conversation type.
 */
public abstract class Conversation {

    protected transient String identify;

    protected transient TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public abstract String getName();

    public abstract String getAvatar();

    public abstract String getLastMessageSummary();

    /**
     * Seconds since the epoch, 0 without a last message.
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    /**
     * Opens the chat with the peer; selfAvatar is the current user's avatar.
     */
    public abstract void navToDetail(Context context, String selfAvatar);
}
