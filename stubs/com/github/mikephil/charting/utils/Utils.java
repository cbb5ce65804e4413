/* Stand-in for MPAndroidChart (not served by any registry):
   Utils. Written from this app's calls. */
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    /** The device's SDK version. */
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
