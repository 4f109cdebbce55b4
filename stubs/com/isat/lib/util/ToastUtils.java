// Stand-in for the maker's helper library com.isat.lib (not to be had): its ToastUtils, the members this app calls.
package com.isat.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A short toast of a text or a string resource, shown on the main thread. */
public class ToastUtils {

    public static void show(final Context context, final String text) {
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }
}
