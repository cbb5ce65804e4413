/*
 * Expandable list adapter that works in two modes chosen by setFlatMode. In normal mode each group
 * must be a Base, and its children are the entries of getValues(). In flat mode each group has
 * exactly one child, which is the group object itself. Group and child rows both obtain a
 * CommonViewHolder for their layout and hand the item to an abstract bind method.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.Base;

import java.util.List;

public abstract class ValueExpandableAdapter<T, M> extends BaseExpandableListAdapter {

    private Context context;
    private int groupLayoutRes;
    private int childLayoutRes;
    private List<T> groups;
    /**
     * When true, every group shows itself as its only child; read by both getChild and
     * getChildrenCount.
     */
    private boolean flatMode;

    public ValueExpandableAdapter(Context context, int groupLayoutRes, int childLayoutRes) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
    }

    public void setGroups(List<T> groups) {
        this.groups = groups;
    }

    /**
     * Uses the group position as the holder's position for both group and child rows.
     */
    private CommonViewHolder obtainHolder(int position, View convertView, ViewGroup parent, boolean isGroup) {
        int layoutId = isGroup ? groupLayoutRes : childLayoutRes;
        return CommonViewHolder.get(context, convertView, parent, layoutId, position);
    }

    public void setFlatMode(boolean flatMode) {
        this.flatMode = flatMode;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public M getChild(int groupPosition, int childPosition) {
        // In flat mode childPosition is ignored and the group object is cast to M.
        if (flatMode) return (M) getGroup(groupPosition);
        // In normal mode the group must be a Base; child 1 of group 0 is
        // groups.get(0).getValues().get(1).
        return ((Base) groups.get(groupPosition)).<M>getValues().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Receives no group position, unlike bindGroupView.
     */
    public abstract void bindChildView(
            CommonViewHolder holder, M m,
            boolean isLastChild, int childPosition);


    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        CommonViewHolder holder = obtainHolder(groupPosition, convertView, parent, false);
        bindChildView(holder, getChild(groupPosition, childPosition), isLastChild, childPosition);
        return holder.getConvertView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (flatMode) return 1;
        // Reports zero children when there is no group list, the group entry is null, or its
        // values are null.
        if(groups == null || groups.get(groupPosition) == null ||
                ((Base) groups.get(groupPosition)).getValues() == null){
            return 0;
        }
        return ((Base) groups.get(groupPosition)).getValues().size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until setGroups is called; setGroups does not notify the list itself.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public abstract void bindGroupView(CommonViewHolder holder, T t, boolean isExpanded, int groupPosition);

    @Override
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CommonViewHolder holder = obtainHolder(groupPosition, convertView, parent, true);
        bindGroupView(holder, getGroup(groupPosition), isExpanded, groupPosition);
        return holder.getConvertView();
    }

}
