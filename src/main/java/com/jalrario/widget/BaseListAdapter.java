/*
 * Base adapter that inflates one row layout for every position, reuses recycled rows and passes
 * each row with its item to the subclass's bindView. A subclass may override createViewTag to
 * build a per-row holder, which getOrCreateTag stores on the row once and returns on later binds.
 * setItems swaps the list and refreshes the views.
 */
package com.jalrario.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;

	protected List<T> items;
	protected int layoutRes;

	public BaseListAdapter(Context context, int layoutRes, List<T> items) {
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.items = items;
	}

	public abstract void bindView(T t, int position, View convertView);

	public Object createViewTag(View row, T t) {
		return null;
	}
	
	public void setItems(List<T> items){
		this.items=items;
		notifyDataSetChanged();
	}
	
	/**
	 * If createViewTag returns null, as the default does, the row stays untagged and createViewTag
	 * is called again on every call.
	 */
	public Object getOrCreateTag(View row, T t) {
		Object tag = row.getTag();
		if (tag == null) {
			tag = createViewTag(row, t);
			row.setTag(tag);
		}
		return tag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no position is ever requested.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the layout params of the row's root are not
			// applied.
			convertView = inflater.inflate(layoutRes, null);
		}
		T t = getItem(position);
		bindView(t, position, convertView);
		return convertView;
	}

}
