/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.analytics.event;

import android.content.Context;
import android.util.Log;

/** Event statistics. */
public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    private AnalyticsAgent() {
    }

    /** Counts one event, e.g. "main_menu_kongzhi". */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }
}
