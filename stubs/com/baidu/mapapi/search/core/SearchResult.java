/* Stand-in for the Baidu map SDK (not served by any registry): the outcome code shared by search
 * results, written from this app's calls. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error;
}
