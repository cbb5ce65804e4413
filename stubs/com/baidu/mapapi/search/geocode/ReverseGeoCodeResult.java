/* Stand-in for the Baidu map SDK (not served by any registry): the app only names this type in its
 * listener; it never asks for a reverse geocode, so none is made. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private ReverseGeoCodeResult() {
    }
}
