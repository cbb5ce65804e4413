/* Stand-in for MPAndroidChart (not served by any registry):
   XAxis, with its side (XAxisPosition) and label rotation. Written from this app's calls. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotation;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Label rotation in degrees. */
    public void setLabelRotationAngle(float labelRotation) {
        this.labelRotation = labelRotation;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public float getLabelRotation() {
        return labelRotation;
    }
}
