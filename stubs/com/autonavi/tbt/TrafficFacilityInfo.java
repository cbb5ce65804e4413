/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a traffic-facility report that the app only receives; the stand-in sends none. */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
