/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a plain view with no tiles: it draws its AMap's markers (their image or a coloured pin), lines and the location dot on a background that shows the map type and traffic switch, places the info window above its marker, pans on drag and hands taps to the map. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private final AMap map;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
        // Only taps and one-finger drags are handled in this stub; the AMap SDK's view also zooms
        // on pinch and double tap and rotates on a twist.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                map.panBy(dx, dy);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while the AMap SDK's MapView needs them to create,
     * pause and resume its renderer and to save map state.
     */
    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getWidth() > 0) {
            map.onSized();
        }
        if (map.infoView != null && map.infoMarker != null) {
            PointF p = map.toScreen(map.infoMarker.getPosition());
            int w = map.infoView.getMeasuredWidth(), h = map.infoView.getMeasuredHeight();
            int x = Math.round(p.x - w / 2f), y = Math.round(p.y - 40 * getResources().getDisplayMetrics().density);
            map.infoView.layout(x, y - h, x + w, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, map, paint);
    }

    static void draw(Canvas canvas, AMap map, Paint paint) {
        float d = map.view.getResources().getDisplayMetrics().density;
        canvas.drawColor(map.mapType == AMap.MAP_TYPE_SATELLITE ? 0xFF5B6B4E
                : map.mapType == AMap.MAP_TYPE_NIGHT ? 0xFF263238 : 0xFFF3F1EC);
        if (map.traffic) {
            paint.setColor(0x4043A047);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * d);
            canvas.drawRect(2 * d, 2 * d, canvas.getWidth() - 2 * d, canvas.getHeight() - 2 * d, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.lines) {
            paint.setColor(line.getOptions().getColor());
            paint.setStrokeWidth(line.getOptions().getWidth());
            List<LatLng> pts = line.getOptions().getPoints();
            for (int i = 1; i < pts.size(); i++) {
                PointF a = map.toScreen(pts.get(i - 1)), b = map.toScreen(pts.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markers) {
            if (m.getPosition() == null) {
                continue;
            }
            PointF p = map.toScreen(m.getPosition());
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
            } else {
                paint.setColor(m.getIcon() == null ? 0xFFE53935 : m.getIcon().getColor());
                canvas.drawCircle(p.x, p.y - 12 * d, 8 * d, paint);
                canvas.drawLine(p.x, p.y - 12 * d, p.x, p.y, paint);
            }
        }
        if (map.myLocation != null) {
            PointF p = map.toScreen(map.myLocation);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, 20 * d, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 6 * d, paint);
        }
    }
}
