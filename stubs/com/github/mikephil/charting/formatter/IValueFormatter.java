/* Stand-in for MPAndroidChart (not served by any registry):
   IValueFormatter, which turns a data point's value into the text drawn beside it. Written from this app's
   calls. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
