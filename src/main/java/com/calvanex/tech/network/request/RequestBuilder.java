package com.calvanex.tech.network.request;

import java.util.Map;

/**
 * Collects one request's settings; T is the concrete builder, so the setters chain. id is passed
 * to the request as its timeout and comes back to the callbacks as their id.
 */
public abstract class RequestBuilder<T> {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
