/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: one step of a drive route. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final RouteMaker.Leg leg;

    DriveStep(RouteMaker.Leg leg) {
        this.leg = leg;
    }

    public String getInstruction() {
        return leg.instruction + "，" + Math.round(leg.metres) + "米";
    }

    public List<LatLonPoint> getPolyline() {
        return leg.points;
    }

    public float getDistance() {
        return leg.metres;
    }

    public float getDuration() {
        return leg.seconds;
    }
}
