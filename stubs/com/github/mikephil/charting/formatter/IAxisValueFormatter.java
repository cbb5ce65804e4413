/* Stand-in for MPAndroidChart (not served by any registry):
   IAxisValueFormatter, which turns an axis position into its label. Written from this app's calls. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
