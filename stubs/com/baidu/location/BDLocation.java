/* Stand-in for the Baidu location SDK (not served by any registry): one position fix, in the
 * coordinate type the client asked for, written from this app's calls. */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final float radius;

    BDLocation(double latitude, double longitude, String city, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix's accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null unless the option asked for the address and the platform geocoder found one. */
    public String getCity() {
        return city;
    }
}
