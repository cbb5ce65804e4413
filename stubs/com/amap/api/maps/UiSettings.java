/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: map controls; the plain map draws none of them. */
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControls = true;
    boolean compass;
    boolean myLocationButton;
    int zoomPosition;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public void setCompassEnabled(boolean b) {
        compass = b;
    }

    public void setMyLocationButtonEnabled(boolean b) {
        myLocationButton = b;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

}
