/*
 * Gives every RecyclerView item a bottom gap of dividerHeight pixels and paints a full-width strip
 * into the gaps of every row but the last. The strip comes from the theme's listDivider, or in the
 * four-argument constructor from a drawable resource whose intrinsic height then sets the gap.
 * getItemOffsets reserves the space and onDraw fills it through drawHorizontal, which uses
 * spanCount to work out how many children belong to complete rows.
 */
package com.jalrario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves dividerHeight below every item and draws a strip there.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The single theme attribute read for the default strip; getDrawable(0) refers to its index.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * 列数
     */
    private int spanCount;


    private Drawable divider;
    /**
     * Pixel gap reserved under each item until a drawable's own height replaces it.
     */
    private int dividerHeight = 2;
    private Paint paint;


    public DividerItemDecoration(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants pass; any other value throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL)
            throw new IllegalArgumentException("请输入正确的参数！");
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

    }


    /**
     * @param drawableId divider drawable
     * @param spanCount  列数
     */
    public DividerItemDecoration(Context context, int orientation, int drawableId, int spanCount) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, drawableId);

        // The gap follows the chosen drawable's intrinsic height, replacing the 2 px default.
        dividerHeight = divider.getIntrinsicHeight();

        this.spanCount = spanCount;


    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves the same bottom gap, the last row included, even where
        // drawHorizontal paints nothing.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Strips are drawn below children, inside the offset reserved in getItemOffsets, whatever
        // the orientation.
        drawHorizontal(c, parent);

    }

    /**
     * 画item之间的横向divider
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        int different = 0;
        if (spanCount != 0) {
            // Rounds childCount down to whole rows, e.g. 7 children with spanCount 3 give 7 - 1 =
            // 6, so the lone child of the third row gets no strip; with spanCount 0 the value
            // stays 0 and nothing is drawn.
            different = childCount - childCount % spanCount;
        }
        // When the child count is an exact multiple of spanCount (for example 6 of 3), the last
        // row gets no divider, so dividers are drawn only between rows.
        if (different == childCount) different = childCount - spanCount;
        for (int i = 0; i < different; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts just below the child's bottom margin and fills the reserved
            // dividerHeight.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null)
                c.drawRect(left, top, right, bottom, paint);

        }
    }


}
