package com.calvanex.tech.network.request;

import a.aa;
import a.x;

import java.util.concurrent.TimeUnit;

public class RequestCall {
    private BaseRequest request;
    private x okClient;
    private aa okRequest;
    private a.e call;

    private long connectTimeout;
    private long writeTimeout;
    private long readTimeout;

    public RequestCall(BaseRequest request) {
        this.request = request;
    }

    /**
     * Builds the request, then the call. If any timeout is above zero, the unset ones default to
     * 10 * 1000 = 10000 ms. If all are zero, HttpManager's client is used as is.
     */
    public a.e newCall(RequestCallback callback) {
        okRequest = buildOkRequest(callback);
        if (connectTimeout > 0 || writeTimeout > 0 || readTimeout > 0) {
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            okClient = HttpManager.getInstance().getClient()
                    .x()
                    .b(connectTimeout, TimeUnit.MILLISECONDS)
                    .c(writeTimeout, TimeUnit.MILLISECONDS)
                    .a(readTimeout, TimeUnit.MILLISECONDS)
                    .b();
            call = okClient.a(okRequest);
        } else {
            call = HttpManager.getInstance().getClient().a(okRequest);
        }
        return call;
    }


    private aa buildOkRequest(RequestCallback callback) {
        return request.execute(callback);
    }


    /**
     * newCall must come first. It sets okRequest for onStart and the call that HttpManager.enqueue
     * reads through getCall.
     */
    public void enqueue(RequestCallback callback) {
        newCall(callback);
        if (callback != null)
            callback.onStart(okRequest, getRequest().getTimeout());
        HttpManager.getInstance().enqueue(this, callback);
    }

    public a.e getCall() {
        return call;
    }

    public BaseRequest getRequest() {
        return request;
    }


}
