/*
 * A GET request type: it supplies no body, and buildRequest ignores whatever body it is given and
 * emits a GET from the prepared builder.
 */
package com.calvanex.tech.network.request;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

public class ApiRequest extends BaseRequest {
    public ApiRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        super(url, tag, params, headers, timeout);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildBody() {
        return null;
    }


}
