/*
 * Holds the parts of one OkHttp request and prepares a Request.Builder with its URL, tag and
 * headers at construction. execute builds the final Request in three steps: the subclass supplies
 * a body, a hook may wrap it with the callback, and the subclass turns the result into the
 * Request. buildCall wraps this request in a RequestCall for sending.
 */
package com.calvanex.tech.network.request;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Also serves as the callback id, because HttpManager passes this value to every callback as
     * id.
     */
    protected int timeout;
    protected Request.Builder builder = new Request.Builder();

    protected BaseRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.timeout = timeout;
        // Checked after the fields are set but before initBuilder, so the builder never receives a
        // null URL.
        if (url == null) {
            throw new IllegalArgumentException(String.format("url can not be null.", params));
        }
        initBuilder();
    }

    private void initBuilder() {
        builder.url(url)
                .tag(tag);
        addHeaders();
    }


    protected abstract Request buildRequest(RequestBody requestBody);

    protected abstract RequestBody buildBody();


    protected RequestBody wrapRequestBody(RequestBody requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    public Request execute(RequestCallback callback) {
        RequestBody requestBody = buildBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback);
        return buildRequest(wrappedRequestBody);
    }

    protected void addHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // With no headers the builder keeps what it has; otherwise builder.headers replaces every
        // header already on it with this map.
        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            headerBuilder.add(key, headers.get(key));
        }
        builder.headers(headerBuilder.build());
    }

    public int getTimeout() {
        return timeout;
    }

}
