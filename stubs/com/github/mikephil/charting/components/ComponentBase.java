/* Stand-in for MPAndroidChart (not served by any registry): ComponentBase,
   what axes, limit lines, the legend and the description share: shown or not, text color and size. Written
   from this app's calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /** Show or hide this part of the chart. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int textColor) {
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
