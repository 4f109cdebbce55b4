package com.calvanex.tech.network.request;

import a.ac;
import a.x;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Process-wide holder of the HTTP client and of the executor that delivers callbacks.
 */
public class HttpManager {
    private static volatile HttpManager instance;
    private x client;
    private CallbackExecutor executor;

    public HttpManager(x client) {
        if (client == null) {
            this.client = new x();
        } else {
            this.client = client;
        }
        executor = CallbackExecutor.getInstance();
    }

    /**
     * Double-checked locking on a volatile field. Only the first call creates the instance, so a
     * client passed later is ignored. getInstance calls init(null), so calling it first fixes a
     * default client.
     */
    public static HttpManager init(x client) {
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

    public x getClient() {
        return client;
    }

    public static GetRequestBuilder newGetBuilder() {
        return new GetRequestBuilder();
    }

    /**
     * A null callback is replaced by EMPTY_CALLBACK. Callbacks receive the request's timeout value
     * as their id argument.
     */
    public void enqueue(final RequestCall requestCall, final RequestCallback callback) {
        RequestCallback realCallback = callback;
        if (realCallback == null)
            realCallback = RequestCallback.EMPTY_CALLBACK;
        final RequestCallback finalCallback = realCallback;
        final int timeout = requestCall.getRequest().getTimeout();
        requestCall.getCall().a(new a.f() {

            @Override
            public void onFailure(a.e call, final IOException e) {
                notifyFailure(call, e, finalCallback, timeout);
            }

            @Override
            public void onResponse(a.e call, ac response) {
                // Exactly one of notifySuccess or notifyFailure runs per response. Any exception
                // from isSuccessful or parseResponse becomes a failure.
                try {
                    if (call.d()) {
                        notifyFailure(call, new IOException("Canceled!"), finalCallback, timeout);
                        return;
                    }
                    if (!finalCallback.isSuccessful(response, timeout)) {
                        notifyFailure(call, new IOException("request failed , reponse's code is : " + response.b()), finalCallback, timeout);
                        return;
                    }
                    Object object = finalCallback.parseResponse(response, timeout);
                    notifySuccess(object, finalCallback, timeout);
                } catch (Exception e) {
                    notifyFailure(call, e, finalCallback, timeout);
                } finally {
                    // Runs after parsing, so parseResponse must finish reading the body before it
                    // returns.
                    if (response.g() != null)
                        response.g().close();
                }
            }
        });
    }

    /**
     * onFinish always runs right after onFailure, in the same task on the callback executor. A
     * null callback is skipped.
     */
    public void notifyFailure(final a.e call, final Exception e, final RequestCallback callback, final int id) {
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

    /**
     * Same ordering as notifyFailure: onSuccess, then onFinish, in one task.
     */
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
     * Each call returns a fresh executor from CallbackExecutor.createExecutor.
     */
    public Executor getExecutor() {
        return executor.createExecutor();
    }
}
