/*
 * Tracks whether the app has a started activity by counting start and stop callbacks, and ignores
 * the other lifecycle callbacks. One static instance holds the count, so every caller of
 * getInstance reads the same state.
 */
package com.calvanex.tech.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, registered by ISATApplication. The app is in the foreground
 * while at least one is started.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    private static ForegroundMonitor instance = new ForegroundMonitor();

    /**
     * Goes up one per start and down one per stop. After two starts and one stop it is 1, so
     * isForeground is true.
     */
    private int startedCount = 0;

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
