/*
 * Chooses once where request callbacks run. On Android, where Build loads with a nonzero SDK_INT,
 * a handler posts them to the main looper; otherwise they go to a cached thread pool. execute asks
 * createExecutor for an executor on each call.
 */
package com.calvanex.tech.network.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CallbackExecutor {
    private static final CallbackExecutor INSTANCE = create();
    private static boolean debug = false;

    public static void log(String msg) {
        if (debug)
            Log.e("OkHttp", msg);
    }

    public static CallbackExecutor getInstance() {
        CallbackExecutor callbackExecutor = INSTANCE;
        log(callbackExecutor.getClass().toString());
        return callbackExecutor;
    }

    private static CallbackExecutor create() {
        try {
            Class.forName("android.os.Build");
            // A zero SDK_INT falls through to the thread-pool variant, as does a missing Build
            // class.
            if (Build.VERSION.SDK_INT != 0) {
                return new MainThreadExecutor();
            }
        } catch (ClassNotFoundException e) {
        }
        return new CallbackExecutor();
    }

    public void execute(Runnable runnable) {
        createExecutor().execute(runnable);
    }

    /**
     * The base version returns a new cached pool on every call, so each runnable passed to execute
     * gets its own pool.
     */
    public Executor createExecutor() {
        return Executors.newCachedThreadPool();
    }

    static class MainThreadExecutor extends CallbackExecutor {

        @Override
        public Executor createExecutor() {
            return new HandlerExecutor();
        }

        static class HandlerExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        }

    }


}
