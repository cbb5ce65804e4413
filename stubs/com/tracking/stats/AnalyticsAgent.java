/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.tracking.stats;

import android.content.Context;
import android.util.Log;

/** Page statistics: the app calls these from onResume/onPause. */
public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    private AnalyticsAgent() {
    }

    /** A page came to the front. */
    public static void onPageStart(Context context) {
        Log.d(TAG, "onPageStart " + context.getClass().getSimpleName());
    }

    /** A page left the front. */
    public static void onPageEnd(Context context) {
        Log.d(TAG, "onPageEnd " + context.getClass().getSimpleName());
    }
}
