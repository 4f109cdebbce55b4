/*
 * Builds a GET call by folding the parameters into the URL query and wrapping the result in an
 * ApiRequest whose timeout slot carries id.
 */
package com.calvanex.tech.network.request;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
    @Override
    public RequestCall build() {
        if (params != null) {
            url = appendParams(url, params);
        }
        return new ApiRequest(url, tag, params, headers, id).buildCall();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        // Uri.Builder encodes each key and value; for example, /items with {page=2} becomes
        // /items?page=2.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }


}
