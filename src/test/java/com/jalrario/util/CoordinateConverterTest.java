/*
 * Encodes a known GCJ-02 point to BD-09 by the forward formula written out here and checks that
 * bd09ToGcj02 returns it within 2e-6 degrees.
 */
package com.jalrario.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Baidu (BD-09) to GCJ-02 undoes the BD-09 encoding, whose terms use x_pi = pi * 3000 / 180. */
public class CoordinateConverterTest {

    @Test
    public void bd09ToGcj02UndoesTheBaiduEncoding() {
        double xPi = Math.PI * 3000.0 / 180.0;
        double lat = 39.9087, lng = 116.3975; // GCJ-02
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        // Latitude goes first: z·sinθ plus 0.006 is the BD-09 latitude, and z·cosθ plus 0.0065 is
        // the longitude.
        GeoPoint back = CoordinateConverter.bd09ToGcj02(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
        assertEquals(lat, back.getLat(), 2e-6);
        assertEquals(lng, back.getLng(), 2e-6);
    }
}
