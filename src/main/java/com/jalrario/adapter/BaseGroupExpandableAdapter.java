/*
 * Drives an expandable list in which every group has exactly one child: group rows come from the
 * groups list and each group's single child comes from the children list at the same index, so the
 * two lists are meant to line up entry for entry. getGroupView and getChildView both obtain a
 * CommonViewHolder for the matching layout, fetch the item and pass both to the abstract bind
 * method a subclass supplies. setGroups and setChildren only store the references and do not
 * notify the list, so callers must refresh the view themselves after changing data.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.jalrario.adapter.holder.CommonViewHolder;

import java.util.List;

public abstract class BaseGroupExpandableAdapter<T, M> extends BaseExpandableListAdapter {

    private Context context;
    private int groupLayoutRes;
    private int childLayoutRes;
    private List<T> groups;
    private List<M> children;

    public BaseGroupExpandableAdapter(Context context, int groupLayoutRes, int childLayoutRes) {
        this.context = context;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
    }

    public void setGroups(List<T> groups) {
        this.groups = groups;
    }

    /**
     * Chooses the group or child layout; for both kinds of row the position handed to
     * CommonViewHolder.get is the group position.
     */
    private CommonViewHolder obtainHolder(int position, View convertView,
                                          ViewGroup parent, boolean isGroup) {
        int layoutId = isGroup ? groupLayoutRes : childLayoutRes;

        return CommonViewHolder.get(context, convertView, parent, layoutId, position);
    }

    public void setChildren(List<M> children) {
        this.children = children;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * childPosition is not used because getChildrenCount reports one child per group; the child of
     * group 2 is children.get(2), so children needs at least as many entries as groups.
     */
    @Override
    public M getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition);
    }

    /**
     * With one child per group, every child id is 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public abstract void bindChildView(
            CommonViewHolder holder, M m,
            boolean isLastChild, int childPosition,
            int groupPosition);


    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        CommonViewHolder holder = obtainHolder(groupPosition, convertView, parent, false);
        M c = getChild(groupPosition, childPosition);
        bindChildView(holder, c, isLastChild, childPosition, groupPosition);
        return holder.getConvertView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Returns 0 until setGroups is given a list; only groups decides how many rows exist,
        // never the children list.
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
        T group = getGroup(groupPosition);
        bindGroupView(holder, group, isExpanded, groupPosition);
        return holder.getConvertView();
    }

}
