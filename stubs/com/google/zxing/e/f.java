/* Stand-in for the zxing Android app's InactivityTimer, obfuscated as com.google.zxing.e.f (not served by any
 * registry): written from this app's calls. Closes the scan page after five minutes without activity. */
package com.google.zxing.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class f {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public f(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        a();
    }

    /** Something happened: the countdown starts again. */
    public void a() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    /** Stops the timer. */
    public void b() {
        handler.removeCallbacks(finisher);
    }
}
