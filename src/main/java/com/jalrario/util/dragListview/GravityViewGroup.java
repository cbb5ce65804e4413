/*
 * Lays out at most one child, the one at index 0, inside a full-width list row, pinned to the
 * row's top or bottom by the stored gravity. onMeasure takes the row height from the height spec
 * or, when that spec is unconstrained, from a positive fixed layout height or else the child's
 * natural height; onLayout then places the child within that height.
 */
package com.jalrario.util.dragListview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class GravityViewGroup extends ViewGroup {

    /**
     * Any value other than Gravity.TOP bottom-aligns the child; the value is only read during
     * layout.
     */
    private int gravity = Gravity.TOP;

    public GravityViewGroup(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }

        if (gravity == Gravity.TOP) {
            child.layout(0, 0, getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            // Bottom alignment: with a row height of 200 and a child height of 80, the child spans
            // 120 to 200; a child taller than the row gets a negative top.
            child.layout(0, (getMeasuredHeight() - child.getMeasuredHeight()), getMeasuredWidth(), (getMeasuredHeight()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        View child = getChildAt(0);
        if (child == null) {
            // With no child the row collapses to zero height but keeps the offered width.
            this.setMeasuredDimension(availableWidth, 0);
            return;
        }

        // The child is re-measured only when it has requested layout, otherwise its last measured
        // height is reused; the UNSPECIFIED height lets it report its natural height.
        if(child.isLayoutRequested()) {
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        if(mode == MeasureSpec.UNSPECIFIED) {
            LayoutParams params = getLayoutParams();
            availableHeight = params.height > 0 ? params.height : child.getMeasuredHeight();
        }

        this.setMeasuredDimension(availableWidth, availableHeight);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
