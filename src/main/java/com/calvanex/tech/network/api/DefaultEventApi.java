/*
 * Runs named API calls through the shared Retrofit service and turns each JSON reply into an event
 * of the requested BaseEvent subclass. request posts param as the body and requestGet sends a
 * query map. Each goes through a requestObservable overload that parses the reply and turns a
 * nonzero code into an ApiException. Both subscribe on the io scheduler and deliver on the Android
 * main thread, handing results and errors to the EventCallback through CallbackAdapter.
 */
package com.calvanex.tech.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.util.CallbackAdapter;
import com.calvanex.tech.model.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class DefaultEventApi implements EventApi {
    /**
     * Comes from RetrofitClient.getService, which resolves to the cached client for HOST, so every
     * instance shares one service.
     */
    private ApiService api = RetrofitClient.getService();


    @Override
    public Subscription request(String method, Object param, Class<? extends BaseEvent> clazz,
                                EventCallback eventCallback) {
        // Work runs and is unsubscribed on the io scheduler, and callbacks arrive on the main
        // thread. The returned Subscription lets the caller stop delivery.
        return requestObservable(method, param, clazz)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackAdapter.onNextAction(eventCallback),
                        CallbackAdapter.onErrorAction(eventCallback, clazz));
    }

    @Override
    public <T extends BaseEvent> Observable<T> requestObservable(final String method,
                                                                 final Object param,
                                                                 final Class<T> clazz) {
        // A null param becomes an empty Object, so Retrofit never receives a null body.
        Object finalParam = param == null ? new Object() : param;
        return api.postApi(method, finalParam).map(new Func1() {
            @Override
            public T call(Object o) {
                return parseEvent((JsonElement) o);
            }

            private T parseEvent(JsonElement jsonElement) {
                Gson gson = new Gson();
                T event = gson.fromJson(jsonElement, clazz);
                LogUtil.e(event.getClass().getName());
                // A reply that parses but carries a nonzero code becomes an error. Throwing inside
                // map sends an ApiException with the server's msg to onError instead of onNext.
                if (event.code != 0) {
                    throw new ApiException(event.msg);
                }
                return event;
            }
        });
    }

    @Override
    public Subscription requestGet(String method, Map<String, String> param, Class<? extends BaseEvent> clazz,
                                   EventCallback eventCallback) {
        if (param == null) {
            param = new HashMap<>();
        }
        // With a Map argument this call resolves to the Map overload of requestObservable below,
        // so the request goes out as a GET with query parameters.
        return requestObservable(method, param, clazz)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackAdapter.onNextAction(eventCallback),
                        CallbackAdapter.onErrorAction(eventCallback, clazz));
    }

    public <T extends BaseEvent> Observable<T> requestObservable(final String method,
                                                                 Map<String, String> param,
                                                                 final Class<T> clazz) {
        if (param == null) {
            param = new HashMap<>();
        }
        return api.getApi(method, param).map(new Func1() {
            @Override
            public T call(Object o) {
                return parseEvent((JsonElement) o);
            }

            private T parseEvent(JsonElement jsonElement) {
                Gson gson = new Gson();
                T event = gson.fromJson(jsonElement, clazz);
                LogUtil.e(event.getClass().getName());
                if (event.code != 0) {
                    throw new ApiException(event.msg);
                }
                return event;
            }
        });

    }
}
