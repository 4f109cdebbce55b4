// Stand-in for the Baidu search SDK's PoiSearch (not served): nearby places from Android's Geocoder.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The answer reaches the listener on the main looper: the places named by any keyword within
     * the radius, without repeats, nearest first when so sorted, cut to the page asked for.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null || option.keyword == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                final LatLng center = option.location;
                List<PoiInfo> found = new ArrayList<PoiInfo>();
                List<String> seen = new ArrayList<String>();
                for (String keyword : option.keyword.trim().split("\\s+")) {
                    // Each lookup runs on the main looper and can block it for up to 10 s per
                    // keyword, unlike the SDK, which searches off the main thread.
                    for (Address address : SDKInitializer.fromName(keyword, Math.max(option.pageCapacity, 50))) {
                        PoiInfo info = toPoi(address);
                        String key = info.name + info.location.latitude + "," + info.location.longitude;
                        if (address.hasLatitude() && address.hasLongitude() && !seen.contains(key)
                                && DistanceUtil.getDistance(center, info.location) <= option.radius) {
                            seen.add(key);
                            found.add(info);
                        }
                    }
                }
                if (option.sortType == PoiSortType.distance_from_near_to_far) {
                    Collections.sort(found, new Comparator<PoiInfo>() {
                        @Override
                        public int compare(PoiInfo a, PoiInfo b) {
                            return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
                        }
                    });
                }
                int capacity = Math.max(option.pageCapacity, 1);
                int from = Math.min(option.pageNum * capacity, found.size());
                List<PoiInfo> page = new ArrayList<PoiInfo>(found.subList(from, Math.min(from + capacity, found.size())));
                if (listener != null) {
                    // The totals count only the matches among at most max(pageCapacity, 50)
                    // geocoder answers per keyword, not every place the SDK's online search would
                    // report.
                    listener.onGetPoiResult(new PoiResult(page, found.size(), (found.size() + capacity - 1) / capacity));
                }
            }
        });
        return true;
    }

    /**
     * Answers not yet delivered are dropped.
     */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    static PoiInfo toPoi(Address address) {
        PoiInfo info = new PoiInfo();
        info.name = address.getFeatureName();
        info.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getThoroughfare();
        info.location = new LatLng(address.getLatitude(), address.getLongitude());
        return info;
    }
}
