/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: how the location dot looks. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    BitmapDescriptor icon;
    int fill = 0x301E88E5;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fill = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public int getRadiusFillColor() {
        return fill;
    }
}
