/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.vendor.sdk;

import android.util.Log;

/** Switch for the vendor's statistics, set once when the application starts. */
public final class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";

    private static volatile boolean enabled;

    private AnalyticsAgent() {
    }

    /** Turns statistics on or off. */
    public static void setEnabled(boolean on) {
        enabled = on;
        Log.d(TAG, "setEnabled " + enabled);
    }
}
