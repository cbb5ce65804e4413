/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: one place found. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, tel;
    private final LatLonPoint point;
    private int distance = -1;

    public PoiItem(PlaceBook.Place p) {
        title = p.name;
        snippet = p.road;
        tel = p.tel;
        point = new LatLonPoint(p.lat, p.lng);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /** Metres from the search bound's centre; -1 without a bound. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
