/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   IValueFormatter, which turns a data point's value into the text drawn beside it. Written from this app's
   calls. */
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.i.j;

public interface f {

    String a(float value, Entry entry, int dataSetIndex, j viewPortHandler);
}
