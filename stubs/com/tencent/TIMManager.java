// Stand-in for Tencent IM 2.x's TIMManager (not served): an IM kept in memory in the app's process; callbacks come on the main looper.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    /**
     * Each user's conversations, by type and peer, in the order they began.
     */
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<String, Map<String, TIMConversation>>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    private TIMOfflinePushListener offlinePushListener;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Any non-empty identifier logs in; the signature is not checked here.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier)) {
                    callBack.onError(6017, "empty identifier");
                } else {
                    loginUser = identifier;
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * Empty while logged out.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    private Map<String, TIMConversation> userConversations() {
        Map<String, TIMConversation> own = conversations.get(loginUser);
        if (own == null) {
            own = new LinkedHashMap<String, TIMConversation>();
            conversations.put(loginUser, own);
        }
        return own;
    }

    /**
     * The logged-in user's conversation with the peer, begun if new.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = userConversations().get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            userConversations().put(key, conversation);
        }
        return conversation;
    }

    /**
     * The logged-in user's conversations that hold messages.
     */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<TIMConversation>();
        for (TIMConversation conversation : userConversations().values()) {
            if (!conversation.messages.isEmpty()) {
                list.add(conversation);
            }
        }
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        userConversations().remove(type + "/" + peer);
        return true;
    }

    /**
     * A message arriving for this user from sender in the conversation (type, peer). Logged in, it
     * is stored on its conversation and handed to every message listener; logged out, only the
     * offline-push listener hears of it.
     */
    public void receiveMessage(TIMConversationType type, String peer, String sender, final TIMMessage message) {
        message.sender = sender;
        message.timestamp = System.currentTimeMillis() / 1000;
        if (loginUser.isEmpty()) {
            message.self = false;
            message.conversation = new TIMConversation(type, peer);
            final TIMOfflinePushNotification notification = new TIMOfflinePushNotification(message);
            post(new Runnable() {
                @Override
                public void run() {
                    if (offlinePushListener != null) {
                        offlinePushListener.handleNotification(notification);
                    }
                }
            });
            return;
        }
        message.self = loginUser.equals(sender);
        getConversation(type, peer).receive(message);
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(messageListeners)) {
                    listener.onNewMessages(Collections.singletonList(message));
                }
            }
        });
    }
}
