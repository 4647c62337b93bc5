package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView). There are no map
 * tiles: the view paints a plain background and each marker of its BaiduMap at its place relative
 * to the map centre (a flat projection at the map's zoom level).
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Nothing renders in the background, so there is nothing to stop.
     */
    public void onPause() {
    }

    /**
     * After this the view draws nothing more.
     */
    public void onDestroy() {
        destroyed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        if (destroyed) {
            return;
        }
        MapStatus status = map.getMapStatus();
        // pixels per degree at this zoom level, 256 px covering 360 degrees at zoom 0
        double scale = 256 * Math.pow(2, status.zoom) / 360.0;
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        for (Overlay overlay : map.overlays()) {
            if (!(overlay instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            LatLng position = marker.getPosition();
            float x = (float) (centreX + (position.longitude - status.target.longitude) * scale);
            float y = (float) (centreY - (position.latitude - status.target.latitude) * scale);
            Bitmap icon = marker.getIcon().getBitmap();
            // the icon's bottom centre points at the position
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
        }
    }
}
