// Stand-in for RxPermissions 0.9.x (RxJava 1 line, not served): the members this app calls.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    /** Requests waiting to be asked, one at a time; the first is being asked. */
    private static final List<RequestFragment> sQueue = new ArrayList<>();

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits once, then completes: true when every permission is granted. When some are not yet,
     * a headless fragment of the (support) activity asks the platform and gets the answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        RequestFragment fragment = new RequestFragment();
                        fragment.activity = (FragmentActivity) mActivity;
                        fragment.permissions = permissions;
                        fragment.subscriber = subscriber;
                        sQueue.add(fragment);
                        if (sQueue.size() == 1) askNext();
                        return;
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    private static void askNext() {
        while (!sQueue.isEmpty()) {
            RequestFragment next = sQueue.get(0);
            if (!next.activity.isDestroyed()) {
                next.activity.getSupportFragmentManager().beginTransaction().add(next, "RxPermissions").commitAllowingStateLoss();
                return;
            }
            sQueue.remove(0);
        }
    }

    /** Asks once attached (ActivityCompat.requestPermissions underneath), hands the answer on and leaves. */
    public static class RequestFragment extends Fragment {

        FragmentActivity activity;
        String[] permissions;
        Subscriber<? super Boolean> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (subscriber != null) {
                requestPermissions(permissions, 42);
            } else { // recreated without its request
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (subscriber != null) {
                subscriber.onNext(granted);
                subscriber.onCompleted();
                subscriber = null;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (sQueue.remove(this)) askNext();
        }
    }
}
