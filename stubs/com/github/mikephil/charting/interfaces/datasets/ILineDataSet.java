/* Stand-in for MPAndroidChart (not served by any registry):
   ILineDataSet, the type a line chart's data sets are listed under. The chart draws the
   LineDataSet instances it is given. Written from this app's calls. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
