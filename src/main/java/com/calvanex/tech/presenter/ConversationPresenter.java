/*
 * Builds the conversation list screen from the IM manager's local conversations, skipping system
 * ones. Each peer's profile is filled in from a user-list request. It registers with the global
 * MessageEvent and RefreshEvent observables in its constructor and forwards non-null new messages
 * and refresh signals to its ConversationListener. Loading starts one last-message fetch per
 * conversation; those results arrive separately through onNewMessage and may come after the list
 * itself has been handed to the view. mergeConversationInfo then copies profile fields onto
 * matching conversation entries.
 */
package com.calvanex.tech.presenter;

import android.util.Log;

import com.calvanex.tech.model.entity.NomalConversation;
import com.calvanex.tech.model.event.MessageEvent;
import com.calvanex.tech.model.event.RefreshEvent;
import com.calvanex.tech.model.event.UserListEvent;
import com.calvanex.tech.model.request.AccountsRequest;
import com.calvanex.tech.ui.widget.ConversationListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;

public class ConversationPresenter extends BasePresenter implements Observer {

    private ConversationListener conversationView;

    public ConversationPresenter(ConversationListener conversationView) {
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        this.conversationView = conversationView;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            //收到新消息
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                conversationView.onNewMessage(message);
            }
        } else if (observable instanceof RefreshEvent) {
            conversationView.onRefresh();
        }
    }

    /**
     * 加载会话列表
     */
    public void loadConversations() {
        List<TIMConversation> list = TIMManager.getInstance().getConversionList();
        List<TIMConversation> result = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        for (TIMConversation conversation : list) {
            // System conversations are left out of both the list and the profile request.
            if (conversation.getType() != TIMConversationType.System) {
                result.add(conversation);
                userIds.add(conversation.getPeer());
                // Asking for one message with a null anchor fetches the latest message of that
                // conversation.
                conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {

                    @Override
                    public void onError(int i, String s) {
                        Log.e("ConversationPresenter", "get message error" + s);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        onLastMessageLoaded(timMessages);
                    }

                    private void onLastMessageLoaded(List<TIMMessage> messages) {
                        // An empty conversation sends nothing to the view.
                        if (messages.size() > 0) {
                            conversationView.onNewMessage(messages.get(0));
                        }
                    }
                });
            }
        }
        // The profile request lists each peer id in conversation order. Its reply arrives later as
        // a UserListEvent through the base callback.
        loadUserInfo(userIds);
        conversationView.onConversationsLoaded(result);
    }

    private void loadUserInfo(List<String> userIds) {
        AccountsRequest req = new AccountsRequest();
        req.userIds = userIds;
        Subscription subscription = getApiClient().request("custom/userList", req, UserListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 删除会话
     */
    public boolean deleteConversation(TIMConversationType type, String userId) {
        // Removes the conversation together with its locally stored messages and returns the IM
        // SDK's success flag.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, userId);
    }

    /**
     * Copies name, avatar, user id and user type from the first user entry whose userId equals a
     * conversation's identify value; conversations with no match stay unchanged. The scan is
     * nested, so its cost grows with the product of the two list sizes.
     */
    public void mergeConversationInfo(List<NomalConversation> userList, List<NomalConversation> conversationList) {
        for (NomalConversation conversation : conversationList) {
            for (NomalConversation account : userList) {
                if (conversation.getIdentify().equals(account.userId)) {
                    conversation.name = account.name;
                    conversation.avator = account.avator;
                    conversation.userId = account.userId;
                    conversation.userType = account.userType;
                    break;
                }
            }
        }
    }

}
