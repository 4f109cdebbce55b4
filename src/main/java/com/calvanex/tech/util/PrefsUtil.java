/*
 * Reads and writes single values in one app-private SharedPreferences file, which every accessor
 * reaches through getDefaultPrefs. Writes use apply(): the change is visible to reads at once, but
 * it is saved to disk asynchronously, with no result reported.
 */
package com.calvanex.tech.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context, "aboutnet-skill");
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = getDefaultPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = getDefaultPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = getDefaultPrefs(context);
        // A missing key gives null.
        return preferences.getString(key, null);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getDefaultPrefs(context);
        // defaultValue is returned only when the key is absent.
        return preferences.getLong(key, defaultValue);
    }
}
