/* Stand-in for MPAndroidChart (not served by any registry):
   ViewPortHandler, which part of the zoomed chart is on screen: the content area, the scale and the offset
   (never zoomed out below 1, never dragged past the data). Written from this app's calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private final RectF content = new RectF();
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float transX;
    private float transY;

    /** Takes scale and translation from the matrix; redraws the chart when asked to. */
    public void refresh(Matrix matrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        matrix.getValues(values);
        scaleX = values[Matrix.MSCALE_X];
        scaleY = values[Matrix.MSCALE_Y];
        transX = values[Matrix.MTRANS_X];
        transY = values[Matrix.MTRANS_Y];
        limit();
        if (invalidate) {
            chart.invalidate();
        }
    }

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
        limit();
    }

    public RectF getContent() {
        return content;
    }

    /** Moves the visible part by a drag of (dx, dy) pixels. */
    public void translate(float dx, float dy) {
        transX += dx;
        transY += dy;
        limit();
    }

    public boolean isZoomed() {
        return scaleX > 1f || scaleY > 1f;
    }

    /** Pixel x of a position given as a fraction (0..1) of the whole, unzoomed width. */
    public float pixelX(float fraction) {
        return content.left + transX + fraction * content.width() * scaleX;
    }

    /** Pixel y of a position given as a fraction (0 = bottom, 1 = top) of the whole, unzoomed height. */
    public float pixelY(float fraction) {
        return content.bottom + transY - fraction * content.height() * scaleY;
    }

    private void limit() {
        scaleX = Math.max(1f, scaleX);
        scaleY = Math.max(1f, scaleY);
        transX = Math.min(0f, Math.max(-(scaleX - 1f) * content.width(), transX));
        transY = Math.max(0f, Math.min((scaleY - 1f) * content.height(), transY));
    }
}
