// Stand-in for the Baidu map SDK's DistanceUtil (not served): distance between two points.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    /**
     * Metres along the earth's surface (WGS84 ellipsoid).
     */
    public static double getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
