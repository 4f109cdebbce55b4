/*
 * Process-wide holder of the OkHttpClient and callback executor; it sends RequestCalls
 * asynchronously and routes each outcome to a RequestCallback. enqueue reports a transport
 * failure, a cancelled call, an unsuccessful status or a parse exception as onFailure, and a
 * parsed result as onSuccess. Both outcomes are followed by onFinish, on the executor chosen by
 * CallbackExecutor, and the request's timeout value is passed to every callback as its id.
 */
package com.calvanex.tech.network.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

public class HttpManager {
    private static volatile HttpManager instance;
    private OkHttpClient client;
    private CallbackExecutor executor;

    public HttpManager(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        executor = CallbackExecutor.getInstance();
    }

    /**
     * The first call fixes the singleton and later clients are ignored. getInstance is init(null),
     * so calling it first installs a default OkHttpClient.
     */
    public static HttpManager init(OkHttpClient client) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(client);
                }
            }
        }
        return instance;
    }

    public static HttpManager getInstance() {
        return init(null);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    public void enqueue(final RequestCall requestCall, final RequestCallback callback) {
        // A null callback is replaced by EMPTY_CALLBACK, so the status and parsing steps still
        // run.
        RequestCallback realCallback = callback;
        if (realCallback == null)
            realCallback = RequestCallback.EMPTY_CALLBACK;
        final RequestCallback finalCallback = realCallback;
        final int timeout = requestCall.getRequest().getTimeout();
        requestCall.getCall().enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(call, e, finalCallback, timeout);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Cancellation is checked before status or parsing and is reported as an
                    // IOException failure.
                    if (call.isCanceled()) {
                        notifyFailure(call, new IOException("Canceled!"), finalCallback, timeout);
                        return;
                    }
                    // For example, a 404 reply fails the default isSuccessful check and reaches
                    // onFailure with a message naming code 404.
                    if (!finalCallback.isSuccessful(response, timeout)) {
                        notifyFailure(call, new IOException("request failed , reponse's code is : " + response.code()), finalCallback, timeout);
                        return;
                    }
                    Object object = finalCallback.parseResponse(response, timeout);
                    notifySuccess(object, finalCallback, timeout);
                } catch (Exception e) {
                    notifyFailure(call, e, finalCallback, timeout);
                } finally {
                    // The body is closed after every outcome, once parseResponse has finished with
                    // it.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    public void notifyFailure(final Call call, final Exception e, final RequestCallback callback, final int id) {
        if (callback != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(call, e, id);
                    callback.onFinish(id);
                }
            });
        }

    }

    public void notifySuccess(final Object o, final RequestCallback callback, final int id) {
        if (callback != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(o, id);
                    callback.onFinish(id);
                }
            });
        }
    }

    /**
     * Returns a fresh executor from the CallbackExecutor each time; FileCallback uses it for
     * progress updates.
     */
    public Executor getExecutor() {
        return executor.createExecutor();
    }
}
