/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: searches the stand-in's place list (services.core.PlaceBook) by keyword or type, in the query's city (or the whole country for an empty city) or within the bound's circle, nearest first, in pages; answers on the main thread. A keyword found only in other cities gives those cities as suggestions. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword, category, city;
        private int pageSize = 20, pageNum;
        private boolean cityLimit;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }

        public void setCityLimit(boolean limit) {
            cityLimit = limit;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }

        public SearchBound(LatLonPoint center, int radius) {
            this(center, radius, true);
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radius;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // The whole search runs on the calling thread before the post, and the code is always
        // 1000; AMap's asynchronous search does its request off the calling thread and can report
        // errors.
        final PoiResult result = searchPOI();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public PoiResult searchPOI() {
        final Query q = query;
        String words = (q.getQueryString() + " " + q.getCategory()).trim();
        PlaceBook.City city = PlaceBook.findCity(q.getCity());
        final List<PoiItem> found = new ArrayList<>();
        Map<PlaceBook.City, Integer> elsewhere = new LinkedHashMap<>();
        for (PlaceBook.Place p : PlaceBook.PLACES) {
            if (!p.matches(words)) {
                continue;
            }
            PoiItem item = new PoiItem(p);
            if (bound != null) {
                double d = PlaceBook.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng);
                if (d > bound.radius) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            } else if (city != null && p.city != city) {
                Integer n = elsewhere.get(p.city);
                elsewhere.put(p.city, n == null ? 1 : n + 1);
                continue;
            }
            found.add(item);
        }
        if (bound != null) {
            // Results inside a bound are always sorted by distance, because SearchBound drops
            // isDistanceSort; in AMap false asks for a different order.
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int size = Math.max(1, q.getPageSize());
        int pages = (found.size() + size - 1) / size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = q.getPageNum() * size; i < found.size() && i < (q.getPageNum() + 1) * size; i++) {
            page.add(found.get(i));
        }
        List<SuggestionCity> cities = new ArrayList<>();
        if (found.isEmpty()) {
            for (Map.Entry<PlaceBook.City, Integer> e : elsewhere.entrySet()) {
                cities.add(new SuggestionCity(e.getKey(), e.getValue()));
            }
        }
        return new PoiResult(q, page, pages, cities);
    }
}
