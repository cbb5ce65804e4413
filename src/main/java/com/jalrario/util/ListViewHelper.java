/*
 * Sets a ListView's height to the sum of its measured rows, dividers and padding. If the list has
 * no width yet, it waits for a layout pass. It registers one data-set observer so the height is
 * recalculated whenever the adapter changes.
 */
package com.jalrario.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的ListView按全部条目的高度撑开。
 */
public class ListViewHelper {

    /**
     * measuring is true only during the measuring loop; watching makes this helper register at
     * most one observer.
     */
    private boolean measuring;
    private boolean watching;

    /** 按当前Adapter的全部条目与分隔线计算并设置ListView高度，条目变化后重算；没有Adapter时不变 */
    public void setListViewHeight(final ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // 测量时getView里的notifyDataSetChanged不再重入
        if (adapter == null || measuring) {
            return;
        }
        // 尚未布局、宽度为0时，等布局出宽度后再计算
        if (listView.getWidth() == 0) {
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left > 0) {
                        v.removeOnLayoutChangeListener(this);
                        setListViewHeight(listView);
                    }
                }
            });
            return;
        }
        if (!watching) {
            watching = true;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    setListViewHeight(listView);
                }
            });
        }
        measuring = true;
        // Width is capped at the list's width, so rows wrap text as they would inside it; height
        // is UNSPECIFIED, so each row reports its full height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Rows inflated without a parent may lack layout params, and measure needs them.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 50 px with a 2 px divider and 8 px padding top and bottom give
        // 150 + 4 + 16 = 170 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        measuring = false;
    }
}
