package com.jalrario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A SeekBar with a label riding above its thumb that shows the value in the chosen unit. A
 * "pressure" slider holds bar x 1000 (0..5000, i.e. 0..5 bar) and shows it in bar, kPa or psi; a
 * "temp" slider holds degrees above 60 ℃ (0..40, i.e. 60..100 ℃) and shows it in ℃ or ℉.
 */
public class SeekBarIndicated extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TYPE_TEMP = "temp";

    private final TextView indicator;
    private final SeekBar seekBar;
    private String type = "pressure";
    private String unit = "bar";
    private String tempUnit = "℃";

    public SeekBarIndicated(Context context) {
        this(context, null);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(5000);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param progress slider value (pressure in bar x 1000, or temperature minus 60 ℃)
     * @param type     "pressure" or "temp"
     * @param unit     "bar", "kpa" or "psi" for pressure; "℃" or "℉" for temperature
     */
    public void setValue(int progress, String type, String unit) {
        this.type = type;
        if (TYPE_TEMP.equals(type)) {
            seekBar.setMax(40);
            if (unit != null) {
                tempUnit = unit;
            }
        } else {
            seekBar.setMax(5000);
            if (unit != null) {
                this.unit = unit;
            }
        }
        seekBar.setProgress(progress);
        updateIndicator();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /** Pressure unit: "bar", "kpa" or "psi". */
    public void setUnit(String unit) {
        this.unit = unit;
        updateIndicator();
    }

    /** Temperature unit text, "℃" or "℉". */
    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
        updateIndicator();
    }

    private String indicatorText() {
        int progress = seekBar.getProgress();
        if (TYPE_TEMP.equals(type)) {
            int celsius = 60 + progress;
            if (tempUnit != null && tempUnit.contains("℉")) {
                return Math.round(celsius * 9 / 5f + 32) + tempUnit;
            }
            return celsius + tempUnit;
        }
        float bar = progress / 1000f;
        if ("kpa".equalsIgnoreCase(unit)) {
            return String.format(Locale.US, "%.0f kPa", bar * 100);
        } else if ("psi".equalsIgnoreCase(unit)) {
            return String.format(Locale.US, "%.1f psi", bar * 14.5038f);
        }
        return String.format(Locale.US, "%.2f bar", bar);
    }

    /** Writes the value and centres the label over the thumb. */
    private void updateIndicator() {
        String text = indicatorText();
        // Set only on a change: a new text asks for a layout, and this also runs from onLayout.
        if (!text.contentEquals(indicator.getText())) {
            indicator.setText(text);
        }
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (track <= 0 || seekBar.getMax() == 0) {
            return;
        }
        float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft()
                + track * seekBar.getProgress() / (float) seekBar.getMax();
        indicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float x = thumbX - indicator.getMeasuredWidth() / 2f;
        indicator.setTranslationX(Math.max(0, Math.min(x, getWidth() - indicator.getMeasuredWidth())));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateIndicator();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateIndicator();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
