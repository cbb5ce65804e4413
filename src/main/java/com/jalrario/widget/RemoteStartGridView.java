/*
 * A grid that reports a press-and-hold on an item. A touch down over an item schedules a callback
 * after longPressDelay milliseconds, and lifting, cancelling or moving beyond the touch slop
 * before then removes it. When the callback fires, the listener's onItemClick receives the pressed
 * child view and its adapter position, and lifting the finger always calls onDismiss. Every event
 * still reaches the normal GridView handling, and setOnItemTouchListener must be called before the
 * first touch.
 */
package com.jalrario.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.jalrario.callback.ViewClickListener;

public class RemoteStartGridView extends GridView {
    /**
     * In milliseconds. A press lifted after 150 ms removes the callback before it runs, so only
     * onDismiss is reported; a press held past 200 ms fires onItemClick while the finger is still
     * down.
     */
    private long longPressDelay = 200;
    private View pressedView;
    private int downX, downY;
    private int downPosition;
    private Handler handler = new Handler();
    /**
     * Posted on the handler bound to the thread that constructed the view, and uses the position
     * and view saved at touch down.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            touchListener.onItemClick(pressedView, downPosition);
        }
    };
    private ViewClickListener touchListener;

    public RemoteStartGridView(Context context) {
        super(context);
    }


    public RemoteStartGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteStartGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                downPosition = pointToPosition(downX, downY);
                // A touch down between items schedules nothing.
                if (downPosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                // getChildAt takes an index among the visible children: position 7 with a first
                // visible position of 4 is child 3.
                pressedView = getChildAt(downPosition - getFirstVisiblePosition());
                handler.postDelayed(longPressRunnable, longPressDelay);
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                touchListener.onDismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is the platform's scaled distance for telling a drag from a tap.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs((int) ev.getX() - downX) > slop || Math.abs((int) ev.getY() - downY) > slop) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            // A cancel removes the pending callback but, unlike ACTION_UP, does not call
            // onDismiss.
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnItemTouchListener(ViewClickListener listener) {
        this.touchListener = listener;
    }
}
