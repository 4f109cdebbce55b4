/*
 * Hooks for one request: onStart, then onSuccess with the parsed value or onFailure, then
 * onFinish, each given the request's id. onProgress serves streamed downloads.
 */
package com.calvanex.tech.network.request;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class RequestCallback<T> {
    public RequestCallback() {
    }

    public void onStart(Request request, int id){

    }

    public void onFinish(int id) {

    }

    public void onProgress(float progress, long total, int id) {

    }

    /**
     * By default, success means an HTTP status from 200 to 299; override to accept others.
     */
    public boolean isSuccessful(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseResponse(Response response, int id) throws Exception;

    public abstract void onFailure(Call call, Exception e, int id);

    public abstract void onSuccess(T response, int id);

    /**
     * Used in place of a null callback: it parses to null and ignores both outcomes.
     */
    public static RequestCallback EMPTY_CALLBACK = new RequestCallback() {
        @Override
        public Object parseResponse(Response response, int id) {
            return null;
        }
        @Override
        public void onFailure(Call call, Exception e, int id) {
        }
        @Override
        public void onSuccess(Object response, int id) {
        }
    };

}
