// Stand-in for Tencent IM 2.x's TIMConversation (not served): one conversation's messages, unread count and draft, kept in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /**
     * Oldest first.
     */
    final List<TIMMessage> messages = new ArrayList<TIMMessage>();
    private long unread;
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Messages received since the last setReadMessage.
     */
    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    void receive(TIMMessage message) {
        message.conversation = this;
        message.status = TIMMessageStatus.SendSucc;
        messages.add(message);
        if (!message.self) {
            unread++;
        }
    }

    /**
     * Up to count messages, newest first, older than lastMsg (or the newest ones when it is null).
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        final List<TIMMessage> page = new ArrayList<TIMMessage>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(page);
            }
        });
    }

    /**
     * Stored at once with the status Sending; the success on the main looper marks it sent. Fails
     * while logged out.
     */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        send(message, callBack, true);
    }

    /**
     * Like sendMessage, but the message is not stored.
     */
    public void sendOnlineMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        send(message, callBack, false);
    }

    private void send(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack, boolean store) {
        final String user = TIMManager.getInstance().getLoginUser();
        message.conversation = this;
        message.sender = user;
        message.self = true;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = TIMMessageStatus.Sending;
        if (store && !user.isEmpty()) {
            messages.add(message);
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    message.status = TIMMessageStatus.SendFail;
                    callBack.onError(6014, "not logged in");
                } else {
                    message.status = TIMMessageStatus.SendSucc;
                    callBack.onSuccess(message);
                }
            }
        });
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /**
     * Null removes the draft.
     */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }
}
