package com.calvanex.tech.network.api;

import com.calvanex.tech.model.event.BaseEvent;

import java.util.Map;

import rx.Observable;
import rx.Subscription;

public interface EventApi {
    /**
     * request sends param as a POST body. requestGet sends its map as GET query parameters.
     */
    Subscription request(String method, Object param, Class<? extends BaseEvent> clazz,
                         EventCallback eventCallback);

    <T extends BaseEvent> Observable<T> requestObservable(String method, Object param, final Class<T> clazz);

    Subscription requestGet(String method, Map<String, String> param, Class<? extends BaseEvent> clazz,
                            EventCallback eventCallback);

}
