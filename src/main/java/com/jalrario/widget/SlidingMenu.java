package com.jalrario.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu panel that slides in from the left over an activity. Once the activity's onCreate is
 * over (so screens may still request window features there), this view takes the window's content
 * as its first child and puts itself in its place. A drag that starts at the left edge pulls the
 * panel out, unless sliding is off or the drag starts on an ignored view (such as a ViewPager
 * that pages by swiping). While the panel is out the content is dimmed, and a tap or a drag beside
 * the panel closes it.
 */
public class SlidingMenu extends FrameLayout {

    private final Activity activity;
    private final View dimView;
    private final FrameLayout menuFrame;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int edgeWidth;
    private final int touchSlop;
    private boolean slidingEnabled = true;
    private boolean attached;
    /** How far the panel is out, 0 (closed) .. 1 (open). */
    private float openFraction;
    /** The gesture may become a slide (it began at the edge or beside the open panel). */
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startFraction;

    public SlidingMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeWidth = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        dimView = new View(activity);
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(activity);
        menuFrame.setBackgroundColor(Color.WHITE);
        menuFrame.setClickable(true);
        int menuWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
        addView(menuFrame, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.START));
        applyFraction(0);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
    }

    private void attach() {
        if (attached || activity.isFinishing()) {
            return;
        }
        attached = true;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, 0);
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view shown in the panel. */
    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        attach();
        applyFraction(1);
    }

    /**
     * @param enabled     whether a drag from the edge may open the panel
     * @param showContent also close the panel now if it is out
     */
    public void setSlidingEnabled(boolean enabled, boolean showContent) {
        slidingEnabled = enabled;
        if (showContent) {
            applyFraction(0);
        }
    }

    /** Drags that start on this view never open the panel. */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    private int menuWidth() {
        return menuFrame.getLayoutParams().width;
    }

    private void applyFraction(float fraction) {
        openFraction = Math.max(0, Math.min(1, fraction));
        menuFrame.setTranslationX(-menuWidth() * (1 - openFraction));
        menuFrame.setVisibility(openFraction > 0 ? VISIBLE : INVISIBLE);
        dimView.setBackgroundColor(Color.argb((int) (128 * openFraction), 0, 0, 0));
    }

    private boolean onIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (View view : ignoredViews) {
            if (view.isShown()) {
                view.getLocationOnScreen(location);
                rect.set(location[0], location[1], location[0] + view.getWidth(),
                        location[1] + view.getHeight());
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startFraction = openFraction;
                dragging = false;
                if (openFraction > 0) {
                    // Beside the open panel every touch is ours; on it, the panel's views get it.
                    tracking = downX >= menuWidth() * openFraction;
                    return tracking;
                }
                tracking = slidingEnabled && downX < edgeWidth && !onIgnoredView(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    applyFraction(startFraction + dx / menuWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap beside the open panel closes it; a drag settles on the nearer side.
                applyFraction(!dragging || openFraction < 0.5f ? 0 : 1);
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
