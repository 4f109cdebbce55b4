package com.calvanex.tech.network.api;

import com.calvanex.tech.model.event.BaseEvent;

import java.util.Map;

import rx.Observable;
import rx.Subscription;

public interface EventApi {
    /**
     * subscribe2 sends param as a POST body. subscribe3 sends its map as GET query parameters.
     */
    Subscription subscribe2(String url, Object param, Class<? extends BaseEvent> clazz,
                            EventCallback eventCallback);

    <T extends BaseEvent> Observable<T> requestObservable(String url, Object param, final Class<T> clazz);

    Subscription subscribe3(String id, Map<String, String> param, Class<? extends BaseEvent> clazz,
                            EventCallback eventCallback);

}
