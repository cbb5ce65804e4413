/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: the stand-in's own road model (no AMap server): between two points it drives east or west first, then north or south; each leg becomes a step with its instruction, length and time at 40 km/h. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

public class RouteMaker {
    public static final double SPEED = 40000 / 3600.0;

    /** One step: its points, what to do, metres and seconds. */
    public static class Leg {
        public final List<LatLonPoint> points = new ArrayList<>();
        public final String instruction;
        public final float metres;
        public final float seconds;

        Leg(LatLonPoint a, LatLonPoint b, String instruction) {
            points.add(a);
            points.add(b);
            this.instruction = instruction;
            metres = (float) PlaceBook.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            seconds = (float) (metres / SPEED);
        }
    }

    /** The legs through all points in turn; legs shorter than a metre are left out. */
    public static List<Leg> legs(List<LatLonPoint> points) {
        List<Leg> legs = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            LatLonPoint corner = new LatLonPoint(a.getLatitude(), b.getLongitude());
            String ew = b.getLongitude() >= a.getLongitude() ? "东" : "西";
            String ns = b.getLatitude() >= a.getLatitude() ? "北" : "南";
            boolean last = i == points.size() - 1;
            String end = last ? "终点" : "途经点";
            Leg first = new Leg(a, corner, "向" + ew + "行驶");
            Leg second = new Leg(corner, b, "向" + ns + "行驶至" + end);
            if (first.metres >= 1) {
                legs.add(first);
            }
            if (second.metres >= 1 || legs.isEmpty()) {
                legs.add(second);
            }
        }
        return legs;
    }
}
