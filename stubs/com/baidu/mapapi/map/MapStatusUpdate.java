// Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /**
     * The status this update leads to from the current one: a bounds update centres on the
     * bounds and keeps the zoom.
     */
    MapStatus apply(MapStatus current) {
        return status != null ? status : new MapStatus(bounds.getCenter(), current.zoom);
    }
}
