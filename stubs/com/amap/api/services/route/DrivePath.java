/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a drive route's steps. */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps = new ArrayList<>();

    DrivePath(List<RouteMaker.Leg> legs) {
        for (RouteMaker.Leg l : legs) {
            steps.add(new DriveStep(l));
        }
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        float d = 0;
        for (DriveStep s : steps) {
            d += s.getDistance();
        }
        return d;
    }

    public long getDuration() {
        return Math.round(getDistance() / RouteMaker.SPEED);
    }
}
