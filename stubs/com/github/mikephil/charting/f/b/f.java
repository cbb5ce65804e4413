/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   ILineDataSet, the type a line chart's data sets are listed under. The chart draws the
   data.l (LineDataSet) instances it is given. Written from this app's calls. */
package com.github.mikephil.charting.f.b;

public interface f {
}
