/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the map of one MapView: camera (centre and zoom), markers, lines, the location dot and the listeners; it projects latitude/longitude linearly (Mercator scale) onto the view. No tiles: the map type and traffic only change the background. */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host, Polyline.Host {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    final ViewGroup view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> lines = new ArrayList<>();
    LatLng target = new LatLng(39.908, 116.397);
    float zoom = 10f;
    float bearing;
    int mapType = MAP_TYPE_NORMAL;
    boolean traffic;
    boolean loaded;
    LatLng myLocation;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Marker infoMarker;
    View infoView;
    private LatLngBounds pendingBounds;
    private int pendingPadding;
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;

    private final LocationSource.OnLocationChangedListener dot = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                boolean first = myLocation == null;
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                changed();
                // The layer's default (locate) type centres the map on the first fix.
                if (first) {
                    moveCamera(CameraUpdateFactory.newLatLng(myLocation));
                }
            }
        }
    };

    public AMap(ViewGroup view) {
        this.view = view;
        MapsInitializer.initialize(view.getContext());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        // Tilt is always 0 in this stub, which draws no tilted view; the AMap SDK reports the
        // camera's actual tilt.
        return new CameraPosition(target, zoom, 0, bearing);
    }

    public void moveCamera(CameraUpdate update) {
        pendingBounds = update.bounds;
        pendingPadding = update.padding;
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        fitBounds();
        changed();
        // Both callbacks run at once, inside moveCamera and on the caller's thread; the AMap SDK
        // calls onCameraChange while the camera moves and onCameraChangeFinish when it settles.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    /** No animation: the camera jumps. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
        changed();
    }

    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the layer on activates the location source, which then feeds the dot. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(dot);
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * The type is ignored in this stub, which centres only on the first fix; in the AMap SDK the
     * type chooses whether the camera follows or rotates with each fix.
     */
    public void setMyLocationType(int type) {
    }

    public void setMyLocationRotateAngle(float angle) {
        // In this stub the angle only becomes the bearing reported by getCameraPosition, and
        // nothing is drawn rotated; the AMap SDK turns the location icon by it.
        bearing = angle;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter a) {
        infoWindowAdapter = a;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        if (loaded && l != null) {
            l.onMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        changed();
        return m;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            b.include(o.getPosition());
        }
        if (moveToCenter && !options.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        lines.add(p);
        changed();
        return p;
    }

    /** Removes markers, lines and the info window; the location dot stays. */
    public void clear() {
        // The AMap SDK's clear() also drops the location layer unless clear(true) asks to keep it.
        markers.clear();
        lines.clear();
        hideInfoWindow(infoMarker);
        changed();
    }

    // ---- drawing support for MapView ----

    float scale() {
        return (float) (256 * Math.pow(2, zoom) / 360.0) * view.getResources().getDisplayMetrics().density / 2;
    }

    public PointF toScreen(LatLng p) {
        float k = scale();
        double latScale = 1 / Math.cos(Math.toRadians(target.latitude));
        return new PointF((float) (view.getWidth() / 2f + (p.longitude - target.longitude) * k),
                (float) (view.getHeight() / 2f - (p.latitude - target.latitude) * k * latScale));
    }

    @Override
    public LatLng fromScreen(int x, int y) {
        float k = scale();
        double latScale = 1 / Math.cos(Math.toRadians(target.latitude));
        return new LatLng(target.latitude - (y - view.getHeight() / 2f) / k / latScale,
                target.longitude + (x - view.getWidth() / 2f) / k);
    }

    void panBy(float dx, float dy) {
        Point c = new Point(view.getWidth() / 2 + (int) dx, view.getHeight() / 2 + (int) dy);
        target = fromScreen(c.x, c.y);
        changed();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    private static class Point {
        final int x, y;

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    void onTap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            PointF p = toScreen(m.getPosition());
            float r = 24 * view.getResources().getDisplayMetrics().density;
            if (Math.abs(p.x - x) < r && y < p.y + r / 2 && y > p.y - 2 * r) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    showInfoWindow(m);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen((int) x, (int) y));
        }
    }

    void onSized() {
        fitBounds();
        // Loaded here means the first layout with a non-zero width, as there are no tiles to wait
        // for; the AMap SDK reports loading once the map has rendered.
        if (!loaded) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    private void fitBounds() {
        if (pendingBounds == null || view.getWidth() == 0) {
            return;
        }
        LatLngBounds b = pendingBounds;
        pendingBounds = null;
        target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                (b.southwest.longitude + b.northeast.longitude) / 2);
        double w = Math.max(1e-6, b.northeast.longitude - b.southwest.longitude);
        double h = Math.max(1e-6, (b.northeast.latitude - b.southwest.latitude)
                / Math.cos(Math.toRadians(target.latitude)));
        float density = view.getResources().getDisplayMetrics().density;
        double kw = (view.getWidth() - 2 * pendingPadding) / w, kh = (view.getHeight() - 2 * pendingPadding) / h;
        double k = Math.max(1, Math.min(kw, kh));
        zoom = (float) Math.max(3, Math.min(20, Math.log(k * 2 * 360 / 256 / density) / Math.log(2)));
    }

    @Override
    public void changed() {
        view.requestLayout();
        view.invalidate();
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        if (marker == infoMarker) {
            hideInfoWindow(marker);
        }
        changed();
    }

    @Override
    public void remove(Polyline line) {
        lines.remove(line);
        changed();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoMarker);
        View v = null;
        if (infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoWindow(marker);
            if (v == null) {
                v = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (v == null) {
            android.widget.TextView t = new android.widget.TextView(view.getContext());
            t.setBackgroundColor(0xFFFFFFFF);
            t.setTextColor(0xFF000000);
            t.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            v = t;
        }
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        infoMarker = marker;
        infoView = v;
        view.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        changed();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoMarker) {
            view.removeView(infoView);
            infoMarker = null;
            infoView = null;
        }
    }
}
