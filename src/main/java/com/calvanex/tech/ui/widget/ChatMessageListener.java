/*
 * Declares the callbacks a chat screen implements: draft and input-text updates, loading state,
 * new or loaded TIMMessage objects, load-more, refresh, clear and finish signals, and errors
 * carrying a code, a text and the message involved.
 */
package com.calvanex.tech.ui.widget;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

public interface ChatMessageListener {
    /**
     * 更新消息草稿
     */
    void onDraftChanged(TIMMessageDraft draft);

    /**
     * 正在加载状态变化
     */
    void onLoadingChanged(boolean isLoading);

    void onComplete();

    void onEmpty();

    /**
     * 收到新消息
     */
    void onNewMessage(TIMMessage timMessage);

    /**
     * 聊天记录加载完成
     */
    void onMessagesLoaded(List<TIMMessage> chatMessages);

    /**
     * 加载更多消息
     */
    void onLoadMore();

    void onRefresh();

    void onClear();

    void onFinish();

    /**
     * 发生错误
     */
    void onError(int code, String msg, TIMMessage message);

    void onTextChanged(String replyStart);
}
