/*
 * Turns a BaseRequest into an OkHttp Call and hands it to HttpManager. newCall must run before
 * getCall returns anything. enqueue calls it first, then fires onStart with the built Request,
 * then lets HttpManager send the call.
 */
package com.calvanex.tech.network.request;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class RequestCall {
    private BaseRequest request;
    private OkHttpClient okClient;
    private Request okRequest;
    private Call call;

    private long connectTimeout;
    private long writeTimeout;
    private long readTimeout;

    public RequestCall(BaseRequest request) {
        this.request = request;
    }

    public Call newCall(RequestCallback callback) {
        okRequest = buildOkRequest(callback);
        // All three timeouts start at 0, which keeps the shared client. Once any of them is
        // positive, the others default to 10 seconds on a derived client. For example, readTimeout
        // 30000 alone gives connect 10000, write 10000 and read 30000 ms.
        if (connectTimeout > 0 || writeTimeout > 0 || readTimeout > 0) {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            okClient = HttpManager.getInstance().getClient()
                    .newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = okClient.newCall(okRequest);
        } else {
            call = HttpManager.getInstance().getClient().newCall(okRequest);
        }
        return call;
    }


    private Request buildOkRequest(RequestCallback callback) {
        return request.execute(callback);
    }


    public void enqueue(RequestCallback callback) {
        newCall(callback);
        if (callback != null)
            callback.onStart(okRequest, getRequest().getTimeout());
        HttpManager.getInstance().enqueue(this, callback);
    }

    public Call getCall() {
        return call;
    }

    public BaseRequest getRequest() {
        return request;
    }


}
