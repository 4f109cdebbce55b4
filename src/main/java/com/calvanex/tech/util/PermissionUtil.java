/*
 * Requests runtime permissions through RxPermissions and reacts to the user's answer inside each
 * subscriber. Storage is asked for without a callback: a grant creates the app's cache
 * directories, and a denial shows a toast. The phone-state request shows the same kind of toast on
 * denial and then reports either answer to an optional callback.
 */
package com.calvanex.tech.util;

import android.Manifest;
import android.app.Activity;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PermissionUtil {

    /**
     * There is no retry on denial. The cache directories are created only after the user grants
     * the storage permission.
     */
    public static void requestStoragePermission(Activity context) {
        new RxPermissions(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) { // 未获取权限
                            ToastUtils.show(ISATApplication.getInstance(), R.string.permission_write_storage);
                        } else {
                            ISATApplication.createCacheDirs();
                        }
                    }
                });
    }

    public static void requestPhoneStatePermission(Activity activity, final PermissionCallback callback) {
        new RxPermissions(activity).request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) { // 未获取权限
                            ToastUtils.show(ISATApplication.getInstance(), R.string.permission_phone_state);
                        }
                        // Runs for both answers, after the toast on a denial. A null callback is
                        // allowed.
                        if (callback != null) {
                            callback.onResult(granted);
                        }
                    }
                });
    }

    /**
     * Receives the phone-state answer on the subscriber's thread.
     */
    public static interface PermissionCallback {
        public void onResult(boolean granted);
    }
}
