/*
 * Draws a computed drive path on a map as one polyline with a marker at each end, and takes them
 * off again. addToMap builds the map objects and keeps references to them, and removeFromMap
 * removes whatever those references hold.
 */
package com.telsano.navipoi;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A drive route on the nearby map: the path's line and its start and end markers, titled "起点"
 * and "终点" as the map screen's marker and info-window code expects.
 */
public class RouteOverlay {
    private final AMap map;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint target;
    private final List<Marker> markers = new ArrayList<Marker>();
    private Polyline line;

    public RouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        this.path = path;
        this.start = start;
        this.target = target;
    }

    public void addToMap() {
        // Width is in pixels.
        PolylineOptions options = new PolylineOptions().width(12).color(0xFF1E88E5);
        // The line begins and ends at the requested points. The steps' own point lists sit between
        // them in step order, so any gap between a requested point and the path is bridged by a
        // straight segment.
        options.add(latLng(start));
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                options.add(latLng(p));
            }
        }
        options.add(latLng(target));
        line = map.addPolyline(options);
        markers.add(map.addMarker(new MarkerOptions().position(latLng(start)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(120f))));
        markers.add(map.addMarker(new MarkerOptions().position(latLng(target)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
    }

    /**
     * Does nothing when addToMap was never called. Clearing the list means a second call removes
     * no marker twice.
     */
    public void removeFromMap() {
        if (line != null) {
            line.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Converts a route-search point into the map's own coordinate type.
     */
    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
