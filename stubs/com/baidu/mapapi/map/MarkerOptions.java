/*
 * This stub keeps only position and icon; the SDK's MarkerOptions also sets anchor, title, zIndex
 * and more.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker description (com.baidu.mapapi.map.MarkerOptions):
 * position and icon of a marker to add.
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) {
            throw new IllegalArgumentException("marker's icon can not be null");
        }
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    Overlay createOverlay() {
        if (position == null || icon == null) {
            throw new IllegalStateException("when you add a marker, you must set its position and icon");
        }
        return new Marker(position, icon);
    }
}
