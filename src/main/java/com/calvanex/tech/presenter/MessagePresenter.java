/*
 * Issues three message-center requests: the system message list, the message categories and a read
 * receipt for one message. Each goes through the inherited API client with this presenter as the
 * callback, so results arrive as events on the EventBus.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.event.MessageCategoryListEvent;
import com.calvanex.tech.model.event.MessageListEvent;
import com.calvanex.tech.model.event.MessagebackEvent;
import com.calvanex.tech.model.request.MessageBackReuqest;
import com.calvanex.tech.model.request.MessageListRuquest;

import rx.Subscription;

public class MessagePresenter extends CommonPresenter {

    /**
     * 加载系统消息列表
     */
    public void loadSysMessages(MessageListRuquest req) {
        Subscription subscription = getApiClient().request("message/getSysMessages", req, MessageListEvent.class, MessagePresenter.this);
        subscriptions.add(subscription);
    }

    /**
     * 加载消息分类
     */
    public void loadMessageCategories() {
        Subscription subscription = getApiClient().request("message/getMessagesCategory", null, MessageCategoryListEvent.class, MessagePresenter.this);
        subscriptions.add(subscription);
    }

    /**
     * 消息已读回执（标记消息已读）
     * msgid:消息id
     */
    public void recallMessage(Long msgId) {
        // Sends the message id to the read-receipt endpoint; the boxed Long parameter lets a null
        // id through to the request.
        MessageBackReuqest request = new MessageBackReuqest();
        request.msgId = msgId;
        Subscription subscription = getApiClient().request("message/messageBack", request, MessagebackEvent.class, MessagePresenter.this);
        subscriptions.add(subscription);
    }
}
