/* Stand-in for the Baidu map SDK's geocoding search (not served by any registry): looks addresses
 * up with Android's Geocoder on a worker thread and answers on the main thread, in BD-09. When the
 * platform has no geocoder or it finds nothing, the answer is RESULT_NOT_FOUND. */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.CoordTransform;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder(Context context) {
        this.context = context;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder(SDKInitializer.getContext());
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(lookUp(option));
            }
        }, "GeoCoder").start();
    }

    /** No result is delivered after this. */
    public void destroy() {
        listener = null;
    }

    private GeoCodeResult lookUp(GeoCodeOption option) {
        if (!Geocoder.isPresent() || option.address == null) {
            return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        String query = option.city == null ? option.address : option.city + " " + option.address;
        try {
            List<Address> found = new Geocoder(context).getFromLocationName(query, 1);
            if (found == null || found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
                return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
            }
            Address a = found.get(0);
            return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                    CoordTransform.wgs84ToBd09(a.getLatitude(), a.getLongitude()));
        } catch (IOException e) {
            return new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        }
    }

    private void deliver(final GeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetGeoCodeResult(result);
                }
            }
        });
    }
}
