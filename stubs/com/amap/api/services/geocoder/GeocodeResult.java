/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a geocoding answer (the app only receives the type). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
