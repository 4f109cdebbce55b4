/*
 * Base for the presenters: holds one API client and a composite of request subscriptions. As the
 * callback for those requests, it re-posts every success or error event on the default EventBus.
 * Each event is stamped with the presenter that issued it.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.network.api.EventApi;
import com.calvanex.tech.network.api.EventApiFactory;
import com.calvanex.tech.network.api.EventCallback;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter implements EventCallback {

    private EventApi apiClient = EventApiFactory.create();
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Unsubscribing a CompositeSubscription also unsubscribes anything added to it later, so
     * requests made after this call are cancelled at once.
     */
    public void clearSubscriptions() {
        subscriptions.unsubscribe();
    }

    @Override
    public void onSuccess(BaseEvent event) {
        event.presenter = BasePresenter.this;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);

    }

    @Override
    public void onError(BaseEvent event) {
        event.presenter = BasePresenter.this;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public EventApi getApiClient() {
        return apiClient;
    }
}
