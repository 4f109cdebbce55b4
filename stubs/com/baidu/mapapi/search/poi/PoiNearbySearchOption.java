// Stand-in for the Baidu search SDK's PoiNearbySearchOption (not served): what to look for, and where.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    LatLng location;
    String keyword;
    int radius = 1000;
    int pageNum;
    int pageCapacity = 10;
    public PoiSortType sortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * Words apart by spaces are looked for each.
     */
    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * Metres around the location.
     */
    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The page wanted, from 0.
     */
    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
