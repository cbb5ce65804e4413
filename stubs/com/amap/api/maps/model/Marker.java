/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a point on the map with a title and snippet. */
package com.amap.api.maps.model;

public class Marker {
    public interface Host {
        void changed();

        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        LatLng fromScreen(int x, int y);
    }

    private final Host host;
    private LatLng position;
    private String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        host.changed();
    }

    public void setPositionByPixels(int x, int y) {
        setPosition(host.fromScreen(x, y));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }

    public void destroy() {
        remove();
    }
}
