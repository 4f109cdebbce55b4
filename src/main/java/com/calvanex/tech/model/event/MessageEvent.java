package com.calvanex.tech.model.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every new TIM message to its observers. A null message means that a sent message changed
 * its status.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
