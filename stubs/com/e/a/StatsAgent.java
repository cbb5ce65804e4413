/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.e.a;

import android.content.Context;
import android.util.Log;

/** Page statistics: onPause() from onPause, onResume() from onResume. */
public final class StatsAgent {
    private static final String TAG = "StatsAgent";

    private StatsAgent() {
    }

    /** A screen was paused (called from onPause). */
    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** A screen was resumed (called from onResume). */
    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }
}
