// Stand-in for the Baidu location SDK's LocationClient (not served): fixes from the device's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * One fix for every listener. With a scan span of 1000 ms or more the next fix is scheduled;
     * with less, the client is done until the next start.
     */
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = locate();
            if (fix != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (option.scanSpan < 1000) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts locating; the first fix reaches the listeners on the main looper. A client already
     * started keeps its schedule.
     */
    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /**
     * Asks for a fix now. Returns 0 when requested, 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(locate);
        handler.post(locate);
        return 0;
    }

    /**
     * The newest last known location of any provider, with its address when wanted. Without any
     * location (or without the permission) there is no fix.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        Address address = null;
        if (option.needAddress) {
            List<Address> addresses = SDKInitializer.fromLocation(context, best.getLatitude(), best.getLongitude(), 1);
            address = addresses.isEmpty() ? null : addresses.get(0);
        }
        return new BDLocation(best, address);
    }
}
