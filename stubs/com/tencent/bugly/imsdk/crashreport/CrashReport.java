// Stand-in for the IM-bundled Bugly CrashReport (not served): logs uncaught crashes locally; nothing is uploaded.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static boolean installed;

    /**
     * Once per process, an uncaught exception is logged and then handed to the handler that was
     * there before.
     */
    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("CrashReport", "crash in " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
