package com.calvanex.tech.model.event;

import java.util.Observable;

/**
 * Tells its observers to reload conversations and messages, e.g. after the IM logs in.
 */
public class RefreshEvent extends Observable {

    private static RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
