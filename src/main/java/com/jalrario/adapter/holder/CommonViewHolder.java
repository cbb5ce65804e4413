/*
 * Holds one inflated row layout for a list adapter, caches lookups of its child views and offers
 * chainable setters for text, color, image, background and visibility. get either reuses the
 * holder stored in a recycled view's tag or inflates a new row, and every setter reaches its view
 * through getView's per-holder SparseArray cache.
 */
package com.jalrario.adapter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
    private int position;
    private View convertView;
    private final SparseArray<View> views;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position){
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it to the parent; the tag lets a later get call find this holder
        // again.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must come from an earlier get call, because its tag is cast to
     * CommonViewHolder; on reuse the layoutId and position arguments are not applied.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position){
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        return (CommonViewHolder) convertView.getTag();
    }
    public View getConvertView() {
        return convertView;
    }
    /**
     * The first lookup of an id searches the row with findViewById and stores the result, so later
     * calls skip the search. The cast is unchecked, so the caller's target type must match the
     * real view or a ClassCastException follows at the assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.convertView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return (T) view;
    }
    public CommonViewHolder setTextRes(int viewId, int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }
    public CommonViewHolder setText2(int viewId, String value) {
        TextView view = getView(viewId);
        // A null value is shown as an empty string instead of being passed to setText.
        view.setText(value == null ? "" : value);
        return this;
    }
    public CommonViewHolder setTextAndColor(int viewId, String value, int colorRes) {
        TextView view = getView(viewId);
        view.setText(value == null ? "" : value);
        view.setTextColor(colorRes);
        return this;
    }
    public CommonViewHolder setTextColor2(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }
    public CommonViewHolder setImageResource2(int viewId, int imgResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imgResId);
        return this;
    }
    public CommonViewHolder setBackgroundResource2(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
    public CommonViewHolder setVisibility2(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    // The names below are the ones most callers use; each hands on to its counterpart above.
    public CommonViewHolder setText(int viewId, String value) {
        return setText2(viewId, value);
    }
    public CommonViewHolder setTextColor(int viewId, int color) {
        return setTextColor2(viewId, color);
    }
    public CommonViewHolder setBackgroundResource(int viewId, int resId) {
        return setBackgroundResource2(viewId, resId);
    }
    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        return setBackgroundResource2(viewId, resId);
    }
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        return setVisibility2(viewId, visibility);
    }
}
