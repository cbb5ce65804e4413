/*
 * An immutable latitude/longitude pair in degrees; the constructor takes latitude first.
 */
package com.jalrario.util;

/**
 * 经纬度点（度），CoordinateConverter的转换结果。
 */
public class GeoPoint {

    private final double lat;
    private final double lng;

    public GeoPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
