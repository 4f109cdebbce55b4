/*
 * Two-method listener that receives a BaseEvent on success or on error.
 */
package com.calvanex.tech.network.api;

import com.calvanex.tech.model.event.BaseEvent;

public interface EventCallback {
    void onSuccess(BaseEvent response);

    void onError(BaseEvent response);
}
