/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   XAxis, with its side (nested a_2 = XAxisPosition) and label rotation. Written from this app's calls. */
package com.github.mikephil.charting.c;

public class h extends com.github.mikephil.charting.c.a_2 {

    public enum a_2 {
        TOP,
        BOTTOM
    }

    private a_2 position = a_2.TOP;
    private float labelRotation;

    public void a(a_2 position) {
        this.position = position;
    }

    /** Label rotation in degrees. */
    public void e(float labelRotation) {
        this.labelRotation = labelRotation;
    }

    public a_2 getPosition() {
        return position;
    }

    public float getLabelRotation() {
        return labelRotation;
    }
}
