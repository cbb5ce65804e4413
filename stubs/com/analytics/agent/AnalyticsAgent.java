/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

/** Page statistics: the app calls these from onResume/onPause. */
public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    private AnalyticsAgent() {
    }

    /** A page came to the front. */
    public static void pageStart(Context context) {
        Log.d(TAG, "pageStart " + context.getClass().getSimpleName());
    }

    /** A page left the front. */
    public static void pageEnd(Context context) {
        Log.d(TAG, "pageEnd " + context.getClass().getSimpleName());
    }
}
