package com.jalrario.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jalrario.R;

/**
 * Rings that grow out of a centre point and fade, repeated from start() until stop().
 * setRippleCenter puts the centre on a view whose top-left corner is given in this view's
 * coordinates; the rings start at that view's size.
 */
public class RippleBackground extends View {

    private static final int RING_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float centerX;
    private float centerY;
    private float startRadius;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.pea_green));
    }

    /**
     * @param x      left of the target in this view's coordinates
     * @param y      top of the target in this view's coordinates
     * @param target the view the rings surround
     */
    public void setRippleCenter(int x, int y, View target) {
        centerX = x + target.getWidth() / 2f;
        centerY = y + target.getHeight() / 2f;
        startRadius = Math.max(target.getWidth(), target.getHeight()) / 2f;
        invalidate();
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    public boolean isRunning() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        float endRadius = startRadius * 3;
        for (int i = 0; i < RING_COUNT; i++) {
            // The rings are spread evenly over one cycle.
            float f = (phase + i / (float) RING_COUNT) % 1f;
            paint.setAlpha((int) (255 * (1 - f) * 0.6f));
            canvas.drawCircle(centerX, centerY, startRadius + (endRadius - startRadius) * f, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
