/* Stand-in for the Baidu map SDK's MapView (not served by any registry): no tiles or map engine.
 * It draws its BaiduMap's overlays plainly on a light background, shows info windows, pans on drag
 * and hands taps to the map's listeners. Written from this app's calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's MapView, which also zooms on pinch and double tap, this view acts only on drags
 * and single taps.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF3F1EC;
    private static final int MY_LOCATION = 0xFF2F7BEF;

    final float density;
    private final BaiduMap map;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        map = new BaiduMap(this);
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

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Redraws and re-places the info window after the map status or overlays changed. */
    void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.fitPendingBounds();
        InfoWindow window = map.infoWindow;
        if (window != null && window.view != null && window.view.getParent() == this) {
            PointF p = window.anchor(map);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            int x = Math.round(p.x - w / 2f);
            int y = Math.round(p.y);
            window.view.layout(x, y - h, x + w, y);
        }
        if (!map.loaded && getWidth() > 0 && getHeight() > 0) {
            map.markLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.overlays) {
            overlay.draw(canvas, map, paint);
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF p = map.toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(MY_LOCATION);
            canvas.drawCircle(p.x, p.y, 12 * getResources().getDisplayMetrics().density, paint);
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Bitmap bitmap = BitmapDescriptor.usable(window.bitmap);
            if (bitmap != null) {
                RectF r = window.bitmapBounds(map);
                canvas.drawBitmap(bitmap, r.left, r.top, null);
            }
        }
    }
}
