/* Stand-in for the seamless view pager header library (not served by any registry): decides when a
   vertical drag moves the header above the pager instead of the page content, and reports the drag to the
   host; written from this app's calls. */
package com.library.seamlessviewpagerheader.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class ViewPagerHeaderHelper {

    public interface OnViewPagerTouchListener {
        /** Whether the current page's content keeps this (downward) drag. */
        boolean isViewBeingDragged(MotionEvent event);

        /** The header is dragged: y is the touch position, diff the move since the last event. */
        void onMove(float y, float diff);

        /** The header drag ended, with a fling or not, at this vertical velocity (px/s). */
        void onMoveEnded(boolean fling, float velocity);

        /** Distance dragged since the touch went down (given with each move of the header). */
        void onMoveStarted(float offset);
    }

    private final OnViewPagerTouchListener callback;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker tracker;
    private boolean expanded = true;
    private boolean dragging;
    private float headerBottom;
    private float initialX;
    private float initialY;
    private float lastY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener callback) {
        this.callback = callback;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
    }

    /** Tells whether the header is fully shown. */
    public void setHeaderExpand(boolean expanded) {
        this.expanded = expanded;
    }

    /** Y where the touch went down. */
    public float getInitialMotionY() {
        return initialY;
    }

    /** Y of the latest drag event. */
    public float getLastMotionY() {
        return lastY;
    }

    /** Intercept step: true once the drag belongs to the header. headerBottom is the shown header's bottom. */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, float headerBottom) {
        this.headerBottom = headerBottom;
        track(event);
        return decide(event);
    }

    /** Touch step: moves the header while the drag belongs to it. */
    public boolean onLayoutTouchEvent(MotionEvent event) {
        track(event);
        if (!dragging) {
            return decide(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                callback.onMove(y, y - lastY);
                callback.onMoveStarted(y - initialY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = y;
                dragging = false;
                tracker.computeCurrentVelocity(1000);
                float velocity = tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                callback.onMoveEnded(Math.abs(velocity) > minFling, velocity);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean decide(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = x;
                initialY = y;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - initialY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(x - initialX)) {
                    if (expanded && initialY < headerBottom) {
                        dragging = true;                       // on the shown header itself
                    } else if (dy < 0) {
                        dragging = expanded;                   // pushing up: the header hides first
                    } else {
                        dragging = !expanded && !callback.isViewBeingDragged(event); // pulling down at the page's top
                    }
                    lastY = y;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void track(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tracker.clear();
        }
        tracker.addMovement(event);
    }
}
