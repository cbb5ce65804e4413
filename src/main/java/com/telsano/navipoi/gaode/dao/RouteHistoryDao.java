/*
 * Stores, lists and deletes RouteHistory rows through LitePal, using the md5 field as a route's
 * identity.
 */
package com.telsano.navipoi.gaode.dao;

import com.telsano.navipoi.gaode.bean.RouteHistory;

import org.litepal.crud.DataSupport;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The planned routes (LitePal), one row per route: a route saved again replaces its older row. */
public class RouteHistoryDao {

    public void save(RouteHistory history) {
        // A null md5 skips the delete, so that route is added beside any earlier copy.
        if (history.getMd5() != null) {
            deleteByMd5(history.getMd5());
        }
        history.save();
    }

    /** Newest first. */
    public List<RouteHistory> findAll() {
        List<RouteHistory> all = DataSupport.findAll(RouteHistory.class);
        Collections.sort(all, new Comparator<RouteHistory>() {
            @Override
            public int compare(RouteHistory a, RouteHistory b) {
                // Sorts by descending time: times 5 and 9 come out as 9, then 5.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return all;
    }

    public void deleteByMd5(String md5) {
        DataSupport.deleteAll(RouteHistory.class, "md5 = ?", md5);
    }
}
