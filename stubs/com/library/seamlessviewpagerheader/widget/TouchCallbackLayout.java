/* Stand-in for the seamless view pager header library (not served by any registry): a FrameLayout that
   hands its intercept and touch steps to a listener; written from this app's calls. */
package com.library.seamlessviewpagerheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {

    public interface TouchEventListener {
        /** Intercept step; true takes the gesture from the children. */
        boolean onLayoutInterceptTouchEvent(MotionEvent event);

        /** Touch step for a gesture this layout took. */
        boolean onLayoutTouchEvent(MotionEvent event);
    }

    private TouchEventListener listener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return listener != null ? listener.onLayoutInterceptTouchEvent(event) : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null ? listener.onLayoutTouchEvent(event) : super.onTouchEvent(event);
    }
}
