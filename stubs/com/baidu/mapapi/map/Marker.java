/* Stand-in for the Baidu map SDK (not served by any registry): a point marker, drawn as its icon
 * (or a small filled circle) with its bottom centre on the position. Written from this app's calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

/**
 * The anchor is fixed at the bottom centre (0.5, 1), which is the SDK's default, but the SDK's
 * MarkerOptions can set another anchor and this stub has no way to do so.
 */
public final class Marker extends Overlay {

    private static final float ANCHOR_X = 0.5f;
    private static final float ANCHOR_Y = 1f;

    private LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.view.refresh();
        }
    }

    public float getAnchorX() {
        return ANCHOR_X;
    }

    private RectF bounds(BaiduMap map) {
        PointF p = map.toScreen(position);
        Bitmap bitmap = BitmapDescriptor.usable(icon);
        float w = bitmap != null ? bitmap.getWidth() : 12 * map.view.density;
        float h = bitmap != null ? bitmap.getHeight() : w;
        float left = p.x - w * ANCHOR_X;
        float top = p.y - h * ANCHOR_Y;
        return new RectF(left, top, left + w, top + h);
    }

    boolean hit(BaiduMap map, float x, float y) {
        if (position == null) {
            return false;
        }
        RectF r = bounds(map);
        float slop = 8 * map.view.density;
        r.inset(-slop, -slop);
        return r.contains(x, y);
    }

    @Override
    void draw(Canvas canvas, BaiduMap map, Paint paint) {
        if (position == null) {
            return;
        }
        RectF r = bounds(map);
        Bitmap bitmap = BitmapDescriptor.usable(icon);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, r.left, r.top, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
    }
}
