/* Stand-in for the Baidu map SDK (not served by any registry): a view or bitmap shown above a map
 * position, its bottom centre yOffset pixels below the position (negative lifts it). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final BitmapDescriptor bitmap;
    final OnInfoWindowClickListener listener;
    private final LatLng position;
    private final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this(view, null, position, yOffset, null);
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this(null, bitmap, position, yOffset, listener);
    }

    private InfoWindow(View view, BitmapDescriptor bitmap, LatLng position, int yOffset,
                       OnInfoWindowClickListener listener) {
        this.view = view;
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** Screen point of the window's bottom centre. */
    PointF anchor(BaiduMap map) {
        PointF p = map.toScreen(position);
        p.y += yOffset;
        return p;
    }

    RectF bitmapBounds(BaiduMap map) {
        Bitmap b = BitmapDescriptor.usable(bitmap);
        PointF p = anchor(map);
        float w = b != null ? b.getWidth() : 0;
        float h = b != null ? b.getHeight() : 0;
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }
}
