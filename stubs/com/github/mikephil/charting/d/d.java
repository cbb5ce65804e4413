/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   IAxisValueFormatter, which turns an axis position into its label. Written from this app's calls. */
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.c.a_2;

public interface d {

    String a(float value, a_2 axis);
}
