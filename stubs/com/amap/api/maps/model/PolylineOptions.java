/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a line's points, width and colour. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    int color = 0xFF1E88E5;

    public PolylineOptions add(LatLng... p) {
        for (LatLng l : p) {
            points.add(l);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> p) {
        for (LatLng l : p) {
            points.add(l);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
