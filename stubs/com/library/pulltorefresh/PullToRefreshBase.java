/* Stand-in for the PullToRefresh library (renamed here; not served by any registry):
   a ListView with a pull-down refresh header, written from this app's calls. */
package com.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holds one list (the "refreshable view"). Its first header view is the loading header, so adapter rows
 * start at list position 1. Dragging down while the list is at its top opens the header; releasing it
 * far enough starts a refresh (pull-down listener). Dragging up at the bottom calls the pull-up
 * listener of {@link OnRefreshListener2}. A refresh lasts until {@link #onRefreshComplete()}.
 */
public class PullToRefreshBase<V extends ListView> extends LinearLayout {

    /** Refresh listener: onRefresh(...) on pull-down. */
    public interface OnRefreshListener<V extends ListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Two-way listener: onPullDownToRefresh(...) on pull-down, onPullUpToRefresh(...) on pull-up. */
    public interface OnRefreshListener2<V extends ListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String PULL = "Pull down to refresh";
    private static final String RELEASE = "Release to refresh";
    private static final String LOADING = "Loading...";

    private V list;
    private TextView label;
    private final int fullHeight;
    private final int touchSlop;
    private OnRefreshListener<V> pullDown;
    private OnRefreshListener2<V> twoWay;
    private boolean refreshing;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    protected PullToRefreshBase(Context context, AttributeSet attrs, V list) {
        super(context, attrs);
        setOrientation(VERTICAL);
        fullHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        attach(list);
    }

    /** A ListView (e.g. a subclass) declared inside this view in a layout replaces the built-in one. */
    @Override
    @SuppressWarnings("unchecked")
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != list && list.getClass().isInstance(child)) {
                removeView(list);
                list = null;
                attach((V) child);
                break;
            }
        }
    }

    private void attach(V view) {
        FrameLayout header = new FrameLayout(getContext());
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setVisibility(GONE);
        header.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        view.addHeaderView(header, null, false);
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        list = view;
    }

    public V getRefreshableView() {
        return list;
    }

    public void setAdapter(android.widget.ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener<V> listener) {
        pullDown = listener;
        twoWay = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        twoWay = listener;
        pullDown = null;
    }

    /** Whether a refresh is showing. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh and closes the header. */
    public void onRefreshComplete() {
        refreshing = false;
        showHeader(0, PULL);
    }

    /** Shows the loading header for a load the caller starts itself (no listener is called). */
    public void setRefreshing() {
        refreshing = true;
        showHeader(fullHeight, LOADING);
    }

    private void showHeader(int height, String text) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) label.getLayoutParams();
        lp.height = Math.max(0, height);
        label.setLayoutParams(lp);
        label.setVisibility(lp.height > 0 ? VISIBLE : GONE);
        label.setText(text);
    }

    private boolean atTop() {
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean atBottom() {
        int n = list.getChildCount();
        return n == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !refreshing) {
                    if (!(dy > 0 ? atTop() : atBottom())) {
                        downY = ev.getY(); // a pull is measured from where the list reached its end
                    } else if (Math.abs(dy) > touchSlop) {
                        pull = dy > 0 ? 1 : -1;
                        // The list stops tracking this gesture; the pull takes it over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull == 1) {
                    int height = (int) (dy / 2);
                    showHeader(height, height >= fullHeight ? RELEASE : PULL);
                }
                if (pull != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    int direction = pull;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP && dy * direction / 2 >= fullHeight;
                    pull = 0;
                    if (direction == 1 && released) {
                        setRefreshing();
                        if (pullDown != null) {
                            pullDown.onRefresh(this);
                        } else if (twoWay != null) {
                            twoWay.onPullDownToRefresh(this);
                        }
                    } else {
                        showHeader(0, PULL);
                        if (direction == -1 && released && twoWay != null) {
                            twoWay.onPullUpToRefresh(this);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
