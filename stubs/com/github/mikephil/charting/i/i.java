/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   Utils. Written from this app's calls. */
package com.github.mikephil.charting.i;

import android.os.Build;

public final class i {

    private i() {
    }

    /** The device's SDK version. */
    public static int d() {
        return Build.VERSION.SDK_INT;
    }
}
