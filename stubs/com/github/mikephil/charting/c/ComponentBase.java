/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   what axes, limit lines, the legend and the description share: shown or not, text color and size. The name is
   the stand-in's own (the app never names this type). Written from this app's calls. */
package com.github.mikephil.charting.c;

import android.graphics.Color;

public class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /** Show or hide this part of the chart. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void e(int textColor) {
        this.textColor = textColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp. */
    public float getTextSize() {
        return 10f;
    }
}
