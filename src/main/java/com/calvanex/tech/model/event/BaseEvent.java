/*
 * Common parent of these events: a code and message, an event type, an optional throwable, a
 * presenter, paging counters and a tab id.
 */
package com.calvanex.tech.model.event;

import com.calvanex.tech.presenter.BasePresenter;

public class BaseEvent {

    public int code;
    public String msg;

    public int eventType;

    public Throwable throwable;

    public BasePresenter presenter;

    public int totalCount;
    public int totalPage;
    public int currPage;
    public int pageSize;

    public long tabId;

    public BaseEvent() {
    }

    public BaseEvent(int eventType) {
        this.eventType = eventType;
    }
}
