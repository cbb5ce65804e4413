package com.jalrario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrario.adapter.holder.CommonViewHolder;

import java.util.List;

/**
 * 通用{@link ListView}适配器，没有多样式支持。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected final int layoutId;

	public BaseListAdapter(Context context, List<T> items, int layoutId) {
		super();
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}

	/**
	 * View creation and reuse are left to CommonViewHolder.get. Subclasses only bind data.
	 */
	private CommonViewHolder createHolder(int position, View convertView, ViewGroup parent) {
		return CommonViewHolder.get(context, convertView, parent, layoutId, position);
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * 具体绑定逻辑
	 * 
	 * @param holder
	 *            视图持有者
	 * @param item
	 *            对应数据
	 * @param position
	 *            数据角标
	 */
	public abstract void bindView(CommonViewHolder holder, T item, int position);

	/**
	 * Keeps the caller's list by reference, without copying.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the current list in place. setItems or the constructor must have supplied a non-null
	 * list.
	 */
	public void appendItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public T getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns null only when no list is set. getCount is then 0, so bindView is not
		// normally reached with null.
		CommonViewHolder holder = createHolder(position, convertView, parent);
		bindView(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
