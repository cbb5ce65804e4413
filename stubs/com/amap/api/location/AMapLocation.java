/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a location fix with the address the stand-in gives it from its place list (city, district, road). */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.PlaceBook;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String province = "", city = "", cityCode = "", district = "", road = "", address = "";

    public AMapLocation(Location fix) {
        super(fix);
        // In this stub the address comes from the local place list, and only within 100 km of the
        // nearest city, else it stays empty; the AMap SDK gets it from its own network lookup.
        PlaceBook.City c = PlaceBook.nearestCity(fix.getLatitude(), fix.getLongitude());
        PlaceBook.Place p = PlaceBook.nearestPlace(fix.getLatitude(), fix.getLongitude());
        if (c != null && PlaceBook.distance(fix.getLatitude(), fix.getLongitude(), c.lat, c.lng) < 100000) {
            province = c.province;
            city = c.name;
            cityCode = c.code;
            if (p != null && p.city == c) {
                district = p.district;
                road = p.road;
            }
            address = province.equals(city) ? city + district + road : province + city + district + road;
            address = address.trim();
        }
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + address + " errorCode=" + errorCode + "]";
    }
}
