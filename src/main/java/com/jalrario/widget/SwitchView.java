/*
 * Draws a two-state switch and decides, on each tap, whether to flip itself or only report the
 * request. The boolean on is the one piece of state: setState changes it and redraws, onDraw reads
 * it for the track colour and knob side, and performClick picks the listener callback from it.
 * With a listener, the shown state stays as it was until the owner calls setState.
 */
package com.jalrario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob. With a listener set, a tap only asks for the
 * other state (onTurnedOn / onTurnedOff) and the owner confirms it with setState; without one the
 * tap flips the switch itself.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnStateChangedListener onStateChangedListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Only changes what is drawn and never calls the listener, so an owner can confirm or refuse a
     * requested change without being called again.
     */
    public void setState(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    /**
     * Taps reach here because the constructor makes the view clickable. The super call still runs
     * any OnClickListener and the accessibility click event after the switch has been flipped or
     * the request passed on.
     */
    @Override
    public boolean performClick() {
        if (onStateChangedListener == null) {
            setState(!on);
        } else if (on) {
            onStateChangedListener.onTurnedOff();
        } else {
            onStateChangedListener.onTurnedOn();
        }
        return super.performClick();
    }

    /**
     * Asks for 51 by 31 dp. For example, at density 2 that is 102 by 62 px. resolveSize keeps an
     * exact size from the parent and caps the request at an at-most limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 2 dp gap between the knob and the track's edge, so a rim of the track colour shows
        // around the knob.
        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        float height = getHeight();
        // Half the height is used both as the track's corner radius, which makes round ends, and
        // as the knob's centre offset. With a 62 px height the knob has radius 31 minus the inset,
        // centred 31 px from the chosen end.
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float centerX = on ? getWidth() - radius : radius;
        canvas.drawCircle(centerX, radius, radius - inset, paint);
    }

    public interface OnStateChangedListener {
        void onTurnedOn();

        void onTurnedOff();
    }
}
