/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: reverse geocoding from the place list: the city the point lies in and the roads of the places within the query's radius, nearest first; a point in no known city answers an empty address. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        // The query's coordinate type is not kept, so a point given as GPS is read as it stands,
        // while AMap converts GPS coordinates to its own system first.
        double lat = query.point.getLatitude(), lng = query.point.getLongitude();
        PlaceBook.City city = PlaceBook.nearestCity(lat, lng);
        if (city == null || PlaceBook.distance(lat, lng, city.lat, city.lng) > 100000) {
            return new RegeocodeAddress("", "", "", "", "", new ArrayList<RegeocodeRoad>());
        }
        List<PlaceBook.Place> near = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.PLACES) {
            if (p.city == city && PlaceBook.distance(lat, lng, p.lat, p.lng) <= Math.max(query.radius, 1000)) {
                near.add(p);
            }
        }
        List<RegeocodeRoad> roads = new ArrayList<>();
        PlaceBook.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (PlaceBook.Place p : near) {
            double d = PlaceBook.distance(lat, lng, p.lat, p.lng);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        String district = "";
        String format = city.province.equals(city.name) ? city.name : city.province + city.name;
        if (nearest != null) {
            district = nearest.district;
            roads.add(new RegeocodeRoad(nearest.road, (float) best));
            for (PlaceBook.Place p : near) {
                if (p != nearest && !p.road.equals(nearest.road)) {
                    roads.add(new RegeocodeRoad(p.road, (float) PlaceBook.distance(lat, lng, p.lat, p.lng)));
                }
            }
            format += district + nearest.road + (best < query.radius ? nearest.name + "附近" : "");
        }
        return new RegeocodeAddress(format, city.province, city.name, city.code, district, roads);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The lookup runs on the calling thread before posting, and the listener always gets code
        // 1000; AMap runs the request off the calling thread and can report failure codes.
        final RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
