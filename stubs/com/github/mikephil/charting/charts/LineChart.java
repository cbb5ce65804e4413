/* Stand-in for MPAndroidChart (not served by any registry): LineChart,
   a View that draws its data plainly with Canvas: grid, axes and labels, limit lines, each data set's fill, line,
   circles and values, and a legend. The chart can be dragged when zoomed through its view port; animateX(int) reveals
   the data from left to right. Pinch and scale gestures are not implemented (this app turns them off). Written
   from this app's calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line chart with Canvas from the axes, limit lines, data sets and legend it holds, and
 * redraws after setData, setDrawGridBackground and each animation frame. Unlike MPAndroidChart's
 * LineChart, it has no zoom gestures, no value highlighting and no description text. Each draw
 * measures the labels to size the content area in the view port, then draws grid, limit lines,
 * data clipped to the animation phase, axes and legend, in that order.
 */
public class LineChart extends View {

    private static final int FILL_ALPHA = 85;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Held only so callers can switch it off: this stub never draws a description, even when it is
     * enabled, while MPAndroidChart draws its description text at the bottom right of the chart.
     */
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private LineData data;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float phaseX = 1f;
    private float lastTouchX;
    private float lastTouchY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The description; this app only switches it off, and no description text is ever set. */
    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPort;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /** Kept only: zoom gestures are not implemented. */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /** Kept only: zoom gestures are not implemented. */
    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    /** Animates the x axis: the data is revealed from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Only dragging is handled: MPAndroidChart's touch listener also highlights the value
        // under a tap and zooms on a double tap, and neither happens in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                if (dragEnabled && viewPort.isZoomed() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    viewPort.translate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    invalidate();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            default:
                return true;
        }
    }

    // ---- drawing ----

    private List<LineDataSet> lineSets() {
        List<LineDataSet> sets = new ArrayList<>();
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (set instanceof LineDataSet) {
                    sets.add((LineDataSet) set);
                }
            }
        }
        return sets;
    }

    /** {min, max} of an axis: its fixed ends, else the data's (y values get 10% room at each end). */
    private float[] range(AxisBase axis, List<LineDataSet> sets, boolean xValues) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : sets) {
            for (Entry e : set.getEntries()) {
                float v = xValues ? e.getX() : e.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) {
            min = 0f;
            max = xValues ? 0f : 1f;
        }
        float room = xValues ? 0f : (max - min) * 0.1f;
        min = Float.isNaN(axis.getAxisMinimum()) ? min - room : axis.getAxisMinimum();
        max = Float.isNaN(axis.getAxisMaximum()) ? max + room : axis.getAxisMaximum();
        if (max <= min) {
            min -= xValues ? 0.5f : 1f;
            max += xValues ? 0.5f : 1f;
        }
        return new float[] {min, max};
    }

    /** Evenly spread label values of a value axis. */
    private static float[] yLabels(AxisBase axis, float[] range) {
        // The labels always start and end exactly at the axis ends and split the range evenly,
        // with at least two. MPAndroidChart instead rounds the interval to a readable step unless
        // the label count is forced, so the label values here can differ from those of the
        // library.
        int count = Math.max(2, axis.getLabelCount());
        float[] values = new float[count];
        for (int n = 0; n < count; n++) {
            values[n] = range[0] + (range[1] - range[0]) * n / (count - 1);
        }
        return values;
    }

    private float maxLabelWidth(AxisBase axis, float[] values) {
        float width = 0f;
        for (float v : values) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(v)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LineDataSet> sets = lineSets();
        float pad = 8 * density;
        float[] xRange = range(xAxis, sets, true);
        float[] yRange = range(axisLeft, sets, false);
        float[] yRangeRight = range(axisRight, sets, false);
        float[] yValues = yLabels(axisLeft, yRange);
        float[] yValuesRight = yLabels(axisRight, yRangeRight);

        // x labels sit on whole numbers only: apps read them as list indices.
        List<Float> xValues = new ArrayList<>();
        boolean hasData = false;
        for (LineDataSet set : sets) {
            hasData |= !set.getEntries().isEmpty();
        }
        if (hasData) {
            for (float v = (float) Math.ceil(xRange[0]); v <= xRange[1]; v++) {
                xValues.add(v);
            }
        }

        // Offsets around the content area.
        paint.setTextSize(axisLeft.getTextSize() * density);
        float left = axisLeft.isEnabled() ? maxLabelWidth(axisLeft, yValues) + pad * 1.5f : pad;
        paint.setTextSize(axisRight.getTextSize() * density);
        float right = axisRight.isEnabled() ? maxLabelWidth(axisRight, yValuesRight) + pad * 1.5f : pad;
        paint.setTextSize(xAxis.getTextSize() * density);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        double angle = Math.toRadians(xAxis.getLabelRotation());
        float xLabelWidth = 0f;
        for (float v : xValues) {
            xLabelWidth = Math.max(xLabelWidth, paint.measureText(xAxis.getFormattedLabel(v)));
        }
        float xLabelHeight = (float) (Math.abs(xLabelWidth * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle)));
        float xBand = xAxis.isEnabled() && !xValues.isEmpty() ? xLabelHeight + pad / 2 : 0f;
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = pad * 2 + (xAtBottom ? 0f : xBand);
        float bottom = pad + (xAtBottom ? xBand : 0f);
        if (legend.isEnabled() && !sets.isEmpty()) {
            bottom += legend.getTextSize() * density + pad;
        }
        viewPort.setContent(left, top, getWidth() - right, getHeight() - bottom);
        float contentLeft = viewPort.getContent().left;
        float contentTop = viewPort.getContent().top;
        float contentRight = viewPort.getContent().right;
        float contentBottom = viewPort.getContent().bottom;
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }
        // Keep every step-th x label, so neighbours do not overlap.
        float unit = px(xRange[0] + 1f, xRange) - px(xRange[0], xRange);
        float spacing = xAxis.getLabelRotation() == 0f ? xLabelWidth + pad
                : (float) (textHeight / Math.abs(Math.sin(angle))) + pad / 4;
        int step = Math.max(1, (int) Math.ceil(spacing / unit));
        for (int n = xValues.size() - 1; n >= 0; n--) {
            if (n % step != 0) {
                xValues.remove(n);
            }
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(viewPort.getContent(), paint);
        }

        // Grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2);
        canvas.save();
        canvas.clipRect(viewPort.getContent());
        if (xAxis.isEnabled()) {
            setGridPaint(xAxis);
            for (float v : xValues) {
                float x = px(v, xRange);
                canvas.drawLine(x, contentTop, x, contentBottom, paint);
            }
        }
        drawYGrid(canvas, axisLeft, yValues, yRange);
        drawYGrid(canvas, axisRight, yValuesRight, yRangeRight);
        paint.setPathEffect(null);
        drawLimitLines(canvas, axisLeft, yRange);
        drawLimitLines(canvas, axisRight, yRangeRight);
        canvas.restore();

        // Data, clipped to the content area (with room for circles and values) and to the animation phase.
        canvas.save();
        float reveal = viewPort.pixelX(phaseX) + 8 * density;
        canvas.clipRect(contentLeft - 8 * density, 0, Math.min(contentRight + 8 * density, reveal), contentBottom);
        for (int n = 0; n < sets.size(); n++) {
            drawDataSet(canvas, sets.get(n), n, xRange, yRange);
        }
        canvas.restore();

        // Axis lines and labels.
        paint.setPathEffect(null);
        paint.setStrokeWidth(density);
        if (xAxis.isEnabled()) {
            float y = xAtBottom ? contentBottom : contentTop;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(contentLeft, y, contentRight, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float centerY = xAtBottom ? y + pad / 2 + xLabelHeight / 2 : y - pad / 2 - xLabelHeight / 2;
            for (float v : xValues) {
                float x = px(v, xRange);
                if (x < contentLeft - 1 || x > contentRight + 1) {
                    continue;
                }
                // The rotated label's bounding box is centered under its grid line.
                canvas.save();
                canvas.translate(x, centerY);
                canvas.rotate(xAxis.getLabelRotation());
                canvas.drawText(xAxis.getFormattedLabel(v), 0, -(fm.ascent + fm.descent) / 2, paint);
                canvas.restore();
            }
        }
        drawYAxis(canvas, axisLeft, yValues, yRange, true);
        drawYAxis(canvas, axisRight, yValuesRight, yRangeRight, false);

        if (legend.isEnabled()) {
            drawLegend(canvas, sets);
        }
    }

    private float px(float x, float[] xRange) {
        return viewPort.pixelX((x - xRange[0]) / (xRange[1] - xRange[0]));
    }

    private float py(float y, float[] yRange) {
        return viewPort.pixelY((y - yRange[0]) / (yRange[1] - yRange[0]));
    }

    private void setGridPaint(AxisBase axis) {
        paint.setColor(axis.getGridColor());
        paint.setPathEffect(axis.getGridDash());
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float[] values, float[] yRange) {
        if (!axis.isEnabled()) {
            return;
        }
        setGridPaint(axis);
        for (float v : values) {
            float y = py(v, yRange);
            canvas.drawLine(viewPort.getContent().left, y, viewPort.getContent().right, y, paint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] yRange) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = py(line.getLimit(), yRange);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(line.getLineColor());
            canvas.drawLine(viewPort.getContent().left, y, viewPort.getContent().right, y, paint);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getTextColor());
                paint.setTextSize(line.getTextSize() * density);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), viewPort.getContent().right - 4 * density, y - 4 * density, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index, float[] xRange, float[] yRange) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int n = 0; n < entries.size(); n++) {
            float x = px(entries.get(n).getX(), xRange);
            float y = py(entries.get(n).getY(), yRange);
            if (n == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        float firstX = px(entries.get(0).getX(), xRange);
        float lastX = px(entries.get(entries.size() - 1).getX(), xRange);
        float baseY = viewPort.getContent().bottom;

        if (set.isDrawFilled()) {
            Path fill = new Path(line);
            fill.lineTo(lastX, baseY);
            fill.lineTo(firstX, baseY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) firstX, (int) viewPort.getContent().top, (int) lastX, (int) baseY);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                paint.setAlpha(FILL_ALPHA);
                canvas.drawPath(fill, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        paint.setPathEffect(set.getLineDash());
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);

        float radius = set.getCircleRadius() * density;
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // A circle and a value text are drawn for every entry, however many there are.
        // MPAndroidChart stops drawing values once the visible entries exceed the chart's maximum
        // visible count, which is 100 by default.
        for (Entry entry : entries) {
            float x = px(entry.getX(), xRange);
            float y = py(entry.getY(), yRange);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHole()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, paint);
            }
            String text = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(entry.getY(), entry, index, viewPort)
                    : AxisBase.plain(entry.getY());
            paint.setColor(set.getValueTextColor());
            canvas.drawText(text, x, y - radius - 4 * density, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float[] yRange, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = leftSide ? viewPort.getContent().left : viewPort.getContent().right;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, viewPort.getContent().top, x, viewPort.getContent().bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textX = leftSide ? x - 4 * density : x + 4 * density;
        for (float v : values) {
            canvas.drawText(axis.getFormattedLabel(v), textX, py(v, yRange) - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private void drawLegend(Canvas canvas, List<LineDataSet> sets) {
        float size = legend.getTextSize() * density;
        float x = 8 * density;
        float y = getHeight() - 8 * density;
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : sets) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, paint);
            x += size + 4 * density;
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + 12 * density;
        }
    }
}
