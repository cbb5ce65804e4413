/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: one place found. */
package com.amap.api.services.core;

public class PoiItem {
    private final String id, title, snippet, tel, typeDes, cityName, cityCode, adName;
    private final LatLonPoint point;
    private int distance = -1;

    public PoiItem(PlaceBook.Place p) {
        id = "P" + PlaceBook.PLACES.indexOf(p);
        title = p.name;
        snippet = p.road;
        tel = p.tel;
        typeDes = p.type;
        cityName = p.city.name;
        cityCode = p.city.code;
        adName = p.district;
        point = new LatLonPoint(p.lat, p.lng);
    }

    public String getPoiId() {
        return id;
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

    public String getTypeDes() {
        return typeDes;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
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
