/* Stand-in for MPAndroidChart (not served by any registry):
   LineDataSet, one line's points and how it is drawn. Written from this app's calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;

    private boolean drawIcons = true;
    private DashPathEffect lineDash;
    private DashPathEffect highlightDash;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private IValueFormatter valueFormatter;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;
    private boolean drawFilled;
    private boolean highlightEnabled = true;
    private Drawable fillDrawable;
    private int fillColor = Color.rgb(140, 234, 255);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Draw entry icons (entries here carry none, so nothing is drawn either way). */
    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Dashed line: dash length, gap, phase (in pixels). */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        lineDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    /** Dashed highlight line; kept only, as highlighting is off in this app (setHighlightEnabled(false)). */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        highlightDash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    /** Line color. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Circle color. */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /** Line width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Circle radius in dp. */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    /** Draw a white hole in each circle. */
    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Value text size in dp. */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    /** Fill the area under the line. */
    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Highlight a tapped point; the stand-in chart draws no highlight, so this is kept only. */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fillDrawable = null;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public DashPathEffect getLineDash() {
        return lineDash;
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public int getFillColor() {
        return fillColor;
    }
}
