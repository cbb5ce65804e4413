/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   LimitLine, a labelled horizontal line at a fixed value. Written from this app's calls. */
package com.github.mikephil.charting.c;

import android.graphics.Color;

public class g extends ComponentBase {

    private final float limit;
    private final String label;
    private int lineColor = Color.rgb(237, 91, 91);

    public g(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void a(int lineColor) {
        this.lineColor = lineColor;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLineColor() {
        return lineColor;
    }
}
