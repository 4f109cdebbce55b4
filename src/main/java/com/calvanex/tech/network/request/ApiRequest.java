package com.calvanex.tech.network.request;

import a.aa;
import a.ab;

import java.util.Map;

/**
 * Request with no body: buildBody always yields null and buildRequest ignores its argument.
 */
public class ApiRequest extends BaseRequest {
    public ApiRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int timeout) {
        super(url, tag, params, headers, timeout);
    }

    @Override
    protected aa buildRequest(ab requestBody) {
        return builder.a().b();
    }

    @Override
    protected ab buildBody() {
        return null;
    }


}
