/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the address of a point. */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Fewer getters than AMap's class, which also gives the ad code, township, street number and
 * nearby POIs.
 */
public class RegeocodeAddress {
    private final String formatAddress, province, city, cityCode, district;
    private final List<RegeocodeRoad> roads;

    RegeocodeAddress(String formatAddress, String province, String city, String cityCode, String district, List<RegeocodeRoad> roads) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.roads = roads;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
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

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
