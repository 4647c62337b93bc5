package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map status change factory
 * (com.baidu.mapapi.map.MapStatusUpdateFactory).
 */
public final class MapStatusUpdateFactory {

    /**
     * Moves the centre to the point and keeps the zoom.
     */
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, null);
    }
}
