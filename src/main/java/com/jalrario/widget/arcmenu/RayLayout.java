package com.jalrario.widget.arcmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a row that starts at the holder's side (the side of the RayMenu's
 * control button). Collapsed, the children are hidden at that side; switchState rays them out
 * along the row or draws them back.
 */
public class RayLayout extends ViewGroup {

    private static final long DURATION = 300;

    private boolean expanded;
    private boolean holderLeft = true;

    public RayLayout(Context context) {
        super(context);
    }

    public RayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** @param isLeft whether the holder, and so the start of the row, is on the left */
    public void setHolderSide(boolean isLeft) {
        holderLeft = isLeft;
        requestLayout();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setVisibility(expanded ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int count = getChildCount();
        // Children are spread evenly over the row, the first one nearest the holder.
        int slot = count == 0 ? 0 : (right - left) / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int centre = holderLeft ? left + slot * i + slot / 2 : right - slot * i - slot / 2;
            int top = getPaddingTop();
            child.layout(centre - w / 2, top, centre - w / 2 + w, top + h);
        }
    }

    /** Distance from a child's place in the row back to the holder's side. */
    private float holderOffset(View child) {
        return holderLeft ? getPaddingLeft() - child.getLeft()
                : getWidth() - getPaddingRight() - child.getRight();
    }

    /**
     * Expands a collapsed row or collapses an expanded one.
     */
    public void switchState(boolean animate) {
        expanded = !expanded;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            float hidden = holderOffset(child);
            child.animate().cancel();
            if (expanded) {
                child.setVisibility(VISIBLE);
                if (animate) {
                    child.setTranslationX(hidden);
                    child.setAlpha(0f);
                    child.animate().translationX(0).alpha(1f).setDuration(DURATION).setListener(null);
                } else {
                    child.setTranslationX(0);
                    child.setAlpha(1f);
                }
            } else if (animate) {
                child.animate().translationX(hidden).alpha(0f).setDuration(DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!expanded) {
                                    child.setVisibility(INVISIBLE);
                                }
                            }
                        });
            } else {
                child.setVisibility(INVISIBLE);
            }
        }
    }
}
