/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a line drawn on the map. */
package com.amap.api.maps.model;

public class Polyline {
    public interface Host {
        void remove(Polyline line);
    }

    private final Host host;
    private final PolylineOptions options;

    public Polyline(Host host, PolylineOptions options) {
        this.host = host;
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        host.remove(this);
    }
}
