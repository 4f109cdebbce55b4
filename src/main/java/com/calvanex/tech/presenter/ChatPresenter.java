/*
 * Drives one instant-messaging conversation for a chat screen, forwarding results to a
 * ChatMessageListener. It takes the conversation from the Tencent IM manager, loads history in
 * pages of 20, sends messages and keeps drafts. attach registers with the global MessageEvent and
 * RefreshEvent observables and loads the first page; detach unregisters from them. Sending posts
 * the message through MessageEvent straight away and posts null once the send succeeds, and update
 * passes that null to the view as a status refresh. Two user-info requests also go through the
 * inherited API client.
 */
package com.calvanex.tech.presenter;

import android.support.annotation.Nullable;
import android.util.Log;

import com.calvanex.tech.model.event.CanChatEvent;
import com.calvanex.tech.model.event.MessageEvent;
import com.calvanex.tech.model.event.RefreshEvent;
import com.calvanex.tech.model.event.UserListEvent;
import com.calvanex.tech.model.request.AccountsRequest;
import com.calvanex.tech.model.request.UserIdRequest;
import com.calvanex.tech.ui.widget.ChatMessageListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;

public class ChatPresenter extends BasePresenter implements Observer {

    private ChatMessageListener chatView;
    private TIMConversation conversation;
    /**
     * Guards against overlapping history requests and is cleared in both callbacks of
     * loadMessages.
     */
    private boolean loading = false;
    private final int pageSize = 20;

    public ChatPresenter(ChatMessageListener chatView, String peerId, TIMConversationType type) {
        this.chatView = chatView;
        conversation = TIMManager.getInstance().getConversation(type, peerId);
    }

    public void loadUsers(AccountsRequest req) {
        Subscription subscription = getApiClient().request("custom/userList", req, UserListEvent.class, this);
        subscriptions.add(subscription);
    }

    public void checkCanChat(String userId) {
        UserIdRequest req = new UserIdRequest();
        req.userId = userId;
        Subscription subscription = getApiClient().request("custom/canChat", req, CanChatEvent.class, this);
        subscriptions.add(subscription);
    }

    public void attach() {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        // A null anchor asks for the page that starts from the most recent message.
        loadMessages(null);
        //获取草稿
        if (conversation.hasDraft()) {
            chatView.onDraftChanged(conversation.getDraft());
        }
    }

    public void detach() {
        // Without this, the global observables keep a reference to this presenter and go on
        // calling update after the screen is gone.
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    public void sendMessage(final TIMMessage message) {
        // The send is asynchronous. The message is posted to observers right after this call,
        // before any result arrives, so the list can show it while it is still pending.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int i, String s) {
                chatView.onError(i, s, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                onMessageSent(timMessage);
            }

            // Posting null reaches every observer; update here forwards it to the view without the
            // peer check.
            private void onMessageSent(TIMMessage message) {
                //发送事件，修改消息发送状态
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        //发送事件，更新消息列表
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * Online messages are sent the same way, but a success posts no event and the message is never
     * added to the local list; only errors reach the view.
     */
    public void sendOnlineMessage(final TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onMessageSent((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {
                chatView.onError(i, s, message);
            }

            private void onMessageSent(TIMMessage message) {

            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            //添加消息
            if (data instanceof TIMMessage || data == null) {
                TIMMessage message = (TIMMessage) data;
                // A null message goes to the view unchanged. Any other message is shown only if
                // its conversation's peer and type both match this conversation, and each accepted
                // message marks the conversation read.
                if (message == null || (message.getConversation().getPeer().equals(conversation.getPeer()) && message.getConversation().getType() == conversation.getType())) {
                    chatView.onNewMessage(message);
                    markRead();
                }
            }
        } else if (observable instanceof RefreshEvent) {
            chatView.onRefresh();
            // After a refresh, history is reloaded from the newest page.
            loadMessages(null);
        }
    }

    /**
     * 加载消息
     */
    public void loadMessages(@Nullable TIMMessage message) {
        // A call made while a page is still loading is dropped, not queued. For example, a refresh
        // that arrives during the first load loads nothing extra.
        if (!loading) {
            loading = true;
            // The message argument is the page anchor, and pageSize caps each page at 20 messages.
            conversation.getMessage(pageSize, message, new TIMValueCallBack<List<TIMMessage>>() {

                @Override
                public void onError(int i, String s) {
                    loading = false;
                    Log.e("ChatPresenter", "get message error" + s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    onMessagesLoaded(timMessages);
                }

                private void onMessagesLoaded(List<TIMMessage> messages) {
                    loading = false;
                    chatView.onMessagesLoaded(messages);
                }
            });
        }
    }

    /**
     * 消息置为已读
     */
    public void markRead() {
        conversation.setReadMessage();
    }

    /**
     * 草稿
     */
    public void saveDraft(TIMMessage draft) {
        // The old draft is cleared first, so a null or empty draft leaves none. Otherwise each
        // element is copied into a new TIMMessageDraft in order.
        conversation.setDraft(null);
        if (draft != null && draft.getElementCount() > 0) {
            TIMMessageDraft timMessageDraft = new TIMMessageDraft();
            for (int i = 0; i < draft.getElementCount(); i++) {
                timMessageDraft.addElem(draft.getElement(i));
            }
            conversation.setDraft(timMessageDraft);
        }
    }
}
