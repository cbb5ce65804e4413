/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a city that holds results for a keyword. */
package com.amap.api.services.core;

public class SuggestionCity {
    private final PlaceBook.City city;
    private final int count;

    public SuggestionCity(PlaceBook.City city, int count) {
        this.city = city;
        this.count = count;
    }

    public String getCityName() {
        return city.name;
    }

    public String getCityCode() {
        return city.code;
    }

    public String getAdCode() {
        return city.adCode;
    }

}
