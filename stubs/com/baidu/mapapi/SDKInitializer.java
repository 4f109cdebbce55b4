// Stand-in for the Baidu map SDK's SDKInitializer (not served); it also holds the one Geocoder the location and search stand-ins ask.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SDKInitializer {
    private static Context appContext;
    private static Geocoder geocoder;

    /**
     * Must come before the searches, which use this context.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The shared Geocoder (under Robolectric its shadow holds the answers), or null when the
     * device has none or no context is known yet.
     */
    public static synchronized Geocoder geocoder(Context context) {
        Context base = appContext != null ? appContext : context;
        if (geocoder == null && base != null && Geocoder.isPresent()) {
            geocoder = new Geocoder(base);
        }
        return geocoder;
    }

    /**
     * Addresses at a point, nearest first; empty when none are known or the lookup fails.
     */
    public static List<Address> fromLocation(Context context, double latitude, double longitude, int max) {
        try {
            List<Address> found = geocoder(context) == null ? null : geocoder.getFromLocation(latitude, longitude, max);
            return found == null ? Collections.<Address>emptyList() : found;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Addresses for a place name; empty when none are known or the lookup fails. Blocks until the
     * answer comes (10 s at most).
     */
    public static List<Address> fromName(String name, int max) {
        final List<Address> found = Collections.synchronizedList(new ArrayList<Address>());
        try {
            if (geocoder(null) == null) {
                return found;
            }
            if (Build.VERSION.SDK_INT < 33) {
                found.addAll(geocoder.getFromLocationName(name, max));
                return found;
            }
            final CountDownLatch done = new CountDownLatch(1);
            geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    found.addAll(addresses);
                    done.countDown();
                }

                @Override
                public void onError(String message) {
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            found.clear();
        }
        return new ArrayList<Address>(found);
    }
}
