/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   LineData, the data sets one line chart shows. Written from this app's calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.f.b.f;

import java.util.ArrayList;
import java.util.List;

public class k {

    private final List<f> dataSets;

    public k() {
        this.dataSets = new ArrayList<>();
    }

    public k(List<f> dataSets) {
        this.dataSets = dataSets;
    }

    public List<f> getDataSets() {
        return dataSets;
    }
}
