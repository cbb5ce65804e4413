/* Stand-in for an analytics SDK (not served by any registry; the analytics service is not rebuilt): records
 * nothing remote, only logs. Written from this app's calls. */
package com.e.a;

import android.content.Context;
import android.util.Log;

/** Page statistics under the SDK's obfuscated name: a() from onPause, b() from onResume. */
public final class b_2 {
    private static final String TAG = "b_2";

    private b_2() {
    }

    /** A screen was paused (called from onPause). */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** A screen was resumed (called from onResume). */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }
}
