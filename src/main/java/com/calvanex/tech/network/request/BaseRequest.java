package com.calvanex.tech.network.request;

import a.aa;
import a.ab;
import a.s;

import java.util.Map;

/**
 * Holds one request's settings. The constructor fills builder, so subclasses only decide the body
 * and the final build step.
 */
public abstract class BaseRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected int timeout;
    protected aa.a_2 builder = new aa.a_2();

    protected BaseRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.timeout = timeout;
        // Checked before initBuilder, which passes url to the builder.
        if (url == null) {
            throw new IllegalArgumentException(String.format("url can not be null.", params));
        }
        initBuilder();
    }

    private void initBuilder() {
        builder.a(url)
                .a(tag);
        addHeaders();
    }


    protected abstract aa buildRequest(ab requestBody);

    protected abstract ab buildBody();


    protected ab wrapRequestBody(ab requestBody, RequestCallback callback) {
        return requestBody;
    }

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    /**
     * Order matters: the body is built, then passed to wrapRequestBody so subclasses can wrap it,
     * then handed to buildRequest.
     */
    public aa execute(RequestCallback callback) {
        ab requestBody = buildBody();
        ab wrappedRequestBody = wrapRequestBody(requestBody, callback);
        aa request = buildRequest(wrappedRequestBody);
        return request;
    }

    protected void addHeaders() {
        s.a_2 headerBuilder = new s.a_2();
        // Null or empty headers add nothing to builder.
        if (headers == null || headers.isEmpty()) return;
        for (String key : headers.keySet()) {
            headerBuilder.a(key, headers.get(key));
        }
        builder.a(headerBuilder.a());
    }

    public int getTimeout() {
        return timeout;
    }

}
