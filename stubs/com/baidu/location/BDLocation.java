// Stand-in for the Baidu location SDK's BDLocation (not served): one fix and its address parts.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;
    public static final int GPS_ACCURACY_BAD = 3;

    private double latitude;
    private double longitude;
    private int gpsAccuracyStatus;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;

    /**
     * A device fix, with the address parts when an address was found. The GPS accuracy status is
     * graded only for fixes from the GPS provider.
     */
    BDLocation(Location location, Address address) {
        // The coordinates come straight from the Android Location, which uses WGS84, whereas the
        // real Baidu SDK reports fixes in a converted coordinate type such as gcj02 or bd09ll.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider()) && location.hasAccuracy()) {
            float metres = location.getAccuracy();
            gpsAccuracyStatus = metres <= 20 ? GPS_ACCURACY_GOOD : metres <= 100 ? GPS_ACCURACY_MID : GPS_ACCURACY_BAD;
        }
        if (address != null) {
            province = address.getAdminArea();
            city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            district = address.getSubLocality();
            street = address.getThoroughfare();
            addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                    : join(address.getCountryName(), province, city, district, street);
        }
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
