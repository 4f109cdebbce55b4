package com.calvanex.tech.util;

import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.network.api.EventCallback;

import org.xutils.common.util.LogUtil;

import rx.functions.Action1;

/**
 * Turns rx results into EventCallback calls: a result goes to onSuccess as eventType 1000, a
 * failure to onError as a new event of the requested class with eventType 1001 and the throwable.
 */
public class CallbackAdapter {

    /**
     * Typed as Object so it fits any observable; the items must be BaseEvents.
     */
    public static Action1<Object> onNextAction(final EventCallback callback) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                BaseEvent event = (BaseEvent) o;
                event.eventType = 1000;
                callback.onSuccess(event);
            }
        };
    }

    public static Action1<Throwable> onErrorAction(final EventCallback callback, final Class<? extends BaseEvent> clazz) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(clazz.getSimpleName() + " failed", throwable);
                callback.onError(createErrorEvent(clazz, throwable));
            }
        };
    }

    /**
     * Reports a failure at once, with no throwable.
     */
    public static void onFailure(EventCallback callback, Class<? extends BaseEvent> clazz) {
        callback.onError(createErrorEvent(clazz, null));
    }

    /**
     * Event classes need a public no-arg constructor; without one a plain BaseEvent is sent.
     */
    private static BaseEvent createErrorEvent(Class<? extends BaseEvent> clazz, Throwable throwable) {
        BaseEvent event;
        try {
            event = clazz.newInstance();
        } catch (Exception e) {
            event = new BaseEvent();
        }
        event.eventType = 1001;
        event.throwable = throwable;
        return event;
    }
}
