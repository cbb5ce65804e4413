/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: input tips: the names in the place list that contain the typed text (the given city's first), answered on the main thread. */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    private final InputtipsListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("empty keyword", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        String k = keyword.trim().toLowerCase();
        PlaceBook.City c = PlaceBook.findCity(city);
        final List<Tip> tips = new ArrayList<>();
        final List<Tip> others = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.PLACES) {
            if (p.name.toLowerCase().contains(k) || p.type.toLowerCase().contains(k)) {
                Tip t = new Tip(p.name, p.city.name + p.district, p.city.adCode, new LatLonPoint(p.lat, p.lng));
                (c == null || p.city == c ? tips : others).add(t);
            }
        }
        tips.addAll(others);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
