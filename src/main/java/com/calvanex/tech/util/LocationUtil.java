package com.calvanex.tech.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.calvanex.tech.ISATApplication;

/**
 * Reads the parts of a Baidu fix as text and builds the app's location options.
 */
public class LocationUtil {

    /**
     * Keeps the coordinates and time of every fix in prefs, also those without an address.
     */
    public static void saveLocation(BDLocation location) {
        Context context = ISATApplication.getInstance();
        PrefsUtil.putString(context, "lastLat", getLatitude(location));
        PrefsUtil.putString(context, "lastLng", getLongitude(location));
        PrefsUtil.putLong(context, "lastLocTime", System.currentTimeMillis());
    }

    public static String getCity(BDLocation location) {
        return location.getCity();
    }

    public static String getAddress(BDLocation location) {
        return location.getAddrStr();
    }

    public static String getStreet(BDLocation location) {
        return location.getStreet();
    }

    public static String getProvince(BDLocation location) {
        return location.getProvince();
    }

    public static String getLatitude(BDLocation location) {
        return String.valueOf(location.getLatitude());
    }

    public static String getLongitude(BDLocation location) {
        return String.valueOf(location.getLongitude());
    }

    /**
     * A new option each call, so a caller may change it: high accuracy with GPS, Baidu bd09ll
     * coordinates, the address, and a fix every 60 s until the client stops.
     */
    public static LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }
}
