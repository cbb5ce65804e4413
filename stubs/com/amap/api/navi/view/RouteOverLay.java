/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: draws a planned navigation path as a line with start and end markers. */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private Polyline line;
    private final List<Marker> markers = new ArrayList<>();

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
        removeFromMap();
        if (path == null) {
            return;
        }
        // Draws the route as a plain green line of fixed width with hue-coloured default markers,
        // and ignores the Context; AMap's RouteOverLay draws the route with its own textures and
        // start and end icons.
        PolylineOptions o = new PolylineOptions().width(12).color(0xFF43A047);
        for (NaviLatLng p : path.getCoordList()) {
            o.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        line = map.addPolyline(o);
        NaviLatLng s = path.getStartPoint(), e = path.getEndPoint();
        markers.add(map.addMarker(new MarkerOptions().position(new LatLng(s.getLatitude(), s.getLongitude()))
                .icon(BitmapDescriptorFactory.defaultMarker(120f))));
        markers.add(map.addMarker(new MarkerOptions().position(new LatLng(e.getLatitude(), e.getLongitude()))
                .icon(BitmapDescriptorFactory.defaultMarker(0f))));
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (path == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (NaviLatLng p : path.getCoordList()) {
            b.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 60));
    }
}
