// Stand-in for the Baidu search SDK's SuggestionSearch (not served): suggestions from Android's Geocoder.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * The places named by the keyword in the city reach the listener on the main looper. An empty
     * keyword finds nothing.
     */
    public boolean requestSuggestion(final SuggestionSearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
                if (!TextUtils.isEmpty(option.keyword)) {
                    String query = TextUtils.isEmpty(option.city) ? option.keyword : option.city + option.keyword;
                    // This lookup blocks the main looper for up to 10 s, unlike the SDK's search,
                    // which runs off the main thread; the city only prefixes the query text.
                    for (Address address : SDKInitializer.fromName(query, 10)) {
                        String key = address.getFeatureName() != null ? address.getFeatureName()
                                : address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : option.keyword;
                        LatLng pt = address.hasLatitude() && address.hasLongitude()
                                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
                        found.add(new SuggestionResult.SuggestionInfo(key, nonNull(address.getLocality()), nonNull(address.getSubLocality()), pt));
                    }
                }
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(found));
                }
            }
        });
        return true;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Answers not yet delivered are dropped.
     */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
