package com.calvanex.tech.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

/**
 * Density conversion, and app and device information.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 1.5 gives 15px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The manifest's versionName, e.g. "1.0.0"; it goes into every request header.
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * The device's ANDROID_ID, which stays the same for this app on this device until a factory
     * reset.
     */
    public static String getDevCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when external storage is mounted, so caches can live there.
     */
    public static boolean useExternalCache() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
