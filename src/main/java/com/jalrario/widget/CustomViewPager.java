/*
 * ViewPager whose touch paging can be switched off: after setScanScroll(false), both touch
 * callbacks return false, so swipes neither intercept child touches nor move pages.
 */
package com.jalrario.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean scanScrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets child views receive the gesture instead of the pager.
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }

    }

    public void setScanScroll(boolean scanScroll) {
        scanScrollEnabled = scanScroll;
    }

}
