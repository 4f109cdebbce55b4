/*
 * Callbacks for a conversation list: one incoming TIMMessage, the loaded TIMConversation list, and
 * a refresh signal.
 */
package com.calvanex.tech.ui.widget;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationListener {
    /**
     * 收到新消息
     */
    void onNewMessage(TIMMessage timMessage);

    /**
     * 会话列表加载完毕
     */
    void onConversationsLoaded(List<TIMConversation> timConversations);

    /**
     * 刷新会话列表
     */
    void onRefresh();

}
