/* Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): holds the map status
 * (centre and zoom), the overlays, the info window and the listeners of one MapView, and projects
 * latitude/longitude linearly onto the view around the centre. Written from this app's calls. */
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    boolean loaded;
    boolean myLocationEnabled;
    MyLocationData myLocation;

    // The SDK starts centred on Beijing at level 12.
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private LatLngBounds pendingBounds;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        // A newer status replaces a bounds fit that is still waiting for the view's size.
        pendingBounds = update.bounds;
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        fitPendingBounds();
        view.refresh();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.refresh();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        view.refresh();
    }

    /** The location layer draws the last data given through setMyLocationData while enabled. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.refresh();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view != null) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.refresh();
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == view) {
            view.removeView(infoWindow.view);
        }
        infoWindow = null;
        view.refresh();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called once the view has a size; a callback set after that is called at once (posted). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    void markLoaded() {
        loaded = true;
        postLoaded();
    }

    private void postLoaded() {
        final OnMapLoadedCallback callback = loadedCallback;
        if (callback != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.refresh();
    }

    /** Pixels per degree of latitude; a degree of longitude is that times cos(latitude). */
    private double scale() {
        return view.density * 256.0 * Math.pow(2, zoom) / 360.0;
    }

    private double lngFactor() {
        return Math.max(0.01, Math.cos(Math.toRadians(target.latitude)));
    }

    PointF toScreen(LatLng p) {
        double s = scale();
        return new PointF((float) (view.getWidth() / 2.0 + (p.longitude - target.longitude) * s * lngFactor()),
                (float) (view.getHeight() / 2.0 - (p.latitude - target.latitude) * s));
    }

    LatLng fromScreen(float x, float y) {
        double s = scale();
        return new LatLng(target.latitude - (y - view.getHeight() / 2.0) / s,
                target.longitude + (x - view.getWidth() / 2.0) / (s * lngFactor()));
    }

    void panBy(float dx, float dy) {
        target = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
        view.refresh();
    }

    /** Centres and zooms on the bounds of a newLatLngBounds update once the view has a size. */
    void fitPendingBounds() {
        int w = view.getWidth();
        int h = view.getHeight();
        if (pendingBounds == null || w == 0 || h == 0) {
            return;
        }
        LatLng ne = pendingBounds.northeast;
        LatLng sw = pendingBounds.southwest;
        pendingBounds = null;
        target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        double pad = 32 * view.density;
        double spanX = (ne.longitude - sw.longitude) * lngFactor();
        double spanY = ne.latitude - sw.latitude;
        double fit = Double.MAX_VALUE;
        if (spanX > 0) {
            fit = Math.max(1, w - 2 * pad) / spanX;
        }
        if (spanY > 0) {
            fit = Math.min(fit, Math.max(1, h - 2 * pad) / spanY);
        }
        if (fit < Double.MAX_VALUE) {
            zoom = clampZoom((float) (Math.log(fit * 360.0 / (256.0 * view.density)) / Math.log(2)));
        }
        view.invalidate();
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** A tap hits the info window first, then the topmost marker, else it is a map click. */
    void onTap(float x, float y) {
        InfoWindow window = infoWindow;
        if (window != null && window.listener != null && window.bitmapBounds(this).contains(x, y)) {
            window.listener.onInfoWindowClick();
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).hit(this, x, y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
