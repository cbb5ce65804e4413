/*
 * Draws a ring of four 60-degree arcs in firstColor, then fills them one by one in secondColor
 * while a background thread advances progress from 0 past 360. The thread only increments progress
 * and requests redraws. onDraw maps progress to how much of each arc is filled. In each 30-degree
 * gap between arcs, onDraw calls the listener's onSelect once with the finished segment number.
 * start() launches a run and reset() clears it; progress is written by both threads, and the
 * increment, reset() and onDraw each hold the view's monitor.
 */
package com.jalrario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jalrario.R;
import com.jalrario.AppResources;
import com.jalrario.callback.ItemSelectListener;

public class CircleProgressBar extends View {
    private Paint paint;
    private int inset;
    private int firstColor;
    private int secondColor;
    /**
     * Progress is the sweep in degrees plus the 15-degree offset used by onDraw; it is volatile
     * because the animation thread and the UI thread both read and write it.
     */
    private volatile int progress;
    private volatile boolean animating;
    private ItemSelectListener animationListener;
    /**
     * Set while an arc is being filled and cleared once its onSelect call fires, so each gap
     * reports only once per pass.
     */
    private boolean callbackPending;
    private int strokeWidth;
    /**
     * Milliseconds slept between increments; the default is 7.
     */
    private int frameDelay;
    private int textSize;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the attributes and paint are skipped, leaving paint null; onDraw
        // creates it if needed.
        if (isInEditMode()) return;

        // The numeric indices are positions within AppResources.Styleables.CircleProgressBar, so
        // reordering that array changes which attribute each line reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.Styleables.CircleProgressBar, defStyle, 0);
        firstColor = attributes.getColor(1, getResources().getColor(R.color.circle_first_color));
        secondColor = attributes.getColor(4, getResources().getColor(R.color.pea_green));

        strokeWidth = (int) attributes.getDimension(0, getResources().getDimension(R.dimen.circle_default_width));
        frameDelay = attributes.getInteger(5, 7);
        inset = attributes.getInt(2, (int) getResources().getDimension(R.dimen.dimen_15_dip));
        textSize = (int) attributes.getDimension(3, getResources().getDimension(R.dimen.circle_little_text_size));
        attributes.recycle();

        // 创建画笔
        paint = new Paint();
    }

    /**
     * 绘制第一段弧
     * @param canvas
     * @param rectF
     * @param degree
     */
    private void drawFirstArc(Canvas canvas, RectF rectF, int degree) {
        canvas.drawArc(rectF, 285, degree, false, paint);
    }

    /**
     * 绘制第二段弧
     * @param canvas
     * @param rectF
     * @param degree
     */
    private void drawSecondArc(Canvas canvas, RectF rectF, int degree) {
        canvas.drawArc(rectF, 15, degree, false, paint);
    }

    /**
     * 绘制第三段弧
     * @param canvas
     * @param rectF
     * @param degree
     */
    private void drawThirdArc(Canvas canvas, RectF rectF, int degree) {
        canvas.drawArc(rectF, 105, degree, false, paint);
    }

    /**
     * 绘制第四段弧
     * @param canvas
     * @param rectF
     * @param degree
     */
    private void drawFourthArc(Canvas canvas, RectF rectF, int degree) {
        canvas.drawArc(rectF, 195, degree, false, paint);
    }

    /**
     * 触发动画
     */
    public void start() {
        // Ignoring a second start() while running keeps a single animation thread advancing
        // progress.
        if (animating) return;
        animating = true;
        callbackPending = true;
        runAnimation();
    }

    /**
     * 重置为未绘制状态
     */
    public synchronized void reset() {
        // Clearing animating makes the animation thread's loop exit, after which it calls
        // onCancel; progress 0 is raised to 15 on the next draw.
        animating = false;
        progress = 0;
        callbackPending = false;
        postInvalidate();
    }

    /**
     * 是否正在动画中
     * @return
     */
    public boolean isRunning() {
        return animating;
    }

    /**
     * 绘制方法
     * @param canvas
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centered at (width/2, width/2) with radius width/2 minus inset; for
        // example, width 200 and inset 15 give radius 85 and bounds 15..185 on both axes.
        int centerX = getWidth()/2;
        int radius = centerX - inset;

        if (paint == null) {
            paint = new Paint();
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(firstColor);
        RectF rectF = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);

        // draw 4 background arcs
        drawFirstArc(canvas, rectF, 60);
        drawSecondArc(canvas, rectF, 60);
        drawThirdArc(canvas, rectF, 60);
        drawFourthArc(canvas, rectF, 60);

        // change color to second color
        paint.setColor(secondColor);
        // Progress below 15 is clamped to 15, so the first arc's sweep of progress-15 starts at 0.
        if(progress <= 15){
            progress = 15;
        }

        // Progress 15..75 fills arc 1 from 285 degrees; for example, progress 45 sweeps 30
        // degrees, half the arc.
        if (progress <= 75) {
            canvas.drawArc(rectF, 285, progress - 15, false, paint);
        } else if (progress > 105) {
            if (progress <= 165) {
                drawFirstArc(canvas, rectF, 60);
                canvas.drawArc(rectF, 15, progress -105, false, paint);
                // Re-arming the flag while arc 2 fills lets the next gap report again.
                callbackPending = true;
            } else if (progress > 195) {
                if (progress <= 255) {
                    drawFirstArc(canvas, rectF, 60);
                    drawSecondArc(canvas, rectF, 60);
                    canvas.drawArc(rectF, 105, progress - 195, false, paint);
                    callbackPending = true;
                } else if(progress > 255 && progress <= 285) {
                    drawFirstArc(canvas, rectF, 60);
                    drawSecondArc(canvas, rectF, 60);
                    drawThirdArc(canvas, rectF, 60);

                    if (animationListener != null && callbackPending) {
                        animationListener.onSelect(210, 3);
                        callbackPending = false;
                        progress = 285;
                    }
                } else{
                    // Progress 286..345 fills arc 4 from 195 degrees; above 345 all four arcs are
                    // full and onSelect(210, 4) fires once, with no jump, while the thread runs on
                    // to 361.
                    if(progress <= 345){
                        drawFirstArc(canvas, rectF, 60);
                        drawSecondArc(canvas, rectF, 60);
                        drawThirdArc(canvas, rectF, 60);

                        canvas.drawArc(rectF, 195, progress - 285, false, paint);
                        callbackPending = true;
                    }else{
                        drawFirstArc(canvas, rectF, 60);
                        drawSecondArc(canvas, rectF, 60);
                        drawThirdArc(canvas, rectF, 60);
                        drawFourthArc(canvas, rectF, 60);

                        if (animationListener != null && callbackPending) {
                            animationListener.onSelect(210, 4);
                            callbackPending = false;
                        }
                    }
                }
            } else {
                drawFirstArc(canvas, rectF, 60);
                drawSecondArc(canvas, rectF, 60);
                if (animationListener != null && callbackPending) {
                    animationListener.onSelect(210, 2);
                    callbackPending = false;
                    progress = 195;
                }
            }

        } else {
            drawFirstArc(canvas, rectF, 60);
            if (animationListener != null && callbackPending) {
                animationListener.onSelect(210, 1);
                callbackPending = false;
                progress = 105;
            }
        }
    }

    /**
     * 动画线程
     */
    private void runAnimation() {
        // A plain thread adds one to progress every frameDelay ms (twice that past 345, slowing
        // the last stretch) and uses postInvalidate, which may be called off the UI thread; it
        // stops once progress exceeds 360 or reset() clears animating.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (animating) {
                    if (progress <= 360) {
                        synchronized (CircleProgressBar.this) {
                            progress += 1;
                        }
                        SystemClock.sleep(progress > 345 ? 2 * frameDelay : frameDelay);
                        postInvalidate();
                    }
                    if (progress > 360) {
                        animating = false;
                    }
                }

                // onCancel runs on the animation thread, not the UI thread, once the loop ends for
                // either reason.
                if (!animating && animationListener != null) {
                    animationListener.onCancel();
                }
            }
        }).start();
    }

    /**
     * 设置动画监听
     * @param animationListener
     */
    public void setAnimationListener(ItemSelectListener animationListener) {
        this.animationListener = animationListener;
    }
}
