/*
 * Binds WarningState items to rows that show an image loaded from the item's URL, the text, the
 * time and a marker for unread items. The context is held only weakly and is handed to ImageLoader
 * on each bind, while the inflater made in the constructor inflates the rows. Views are cached in
 * a holder on each row's tag.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.WarningState;
import com.jalrario.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class WarningAdapter extends BaseAdapter {
	/**
	 * The reference is weak, so the adapter does not by itself keep the context alive, and get()
	 * returns null once the context is collected.
	 */
	private WeakReference<Context> contextRef;
	private LayoutInflater inflater;
	private List<WarningState> items;

	public WarningAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.contextRef = new WeakReference<Context>(context);
	}

	public WarningState getWarningState(int position) {
		if (null == items) {
			return null;
		}

		return items.get(position);
	}

	public void setItems(List<WarningState> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		}

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getWarningState(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WarningHolder holder =null;

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_warning_state, null);
			holder = new WarningHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.readIcon = (ImageView) convertView.findViewById(R.id.tv_isRead);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (WarningHolder) convertView.getTag();
		}

		WarningState state = getWarningState(position);
		if (state != null) {
			// The image is requested on every bind, recycled or not, so the icon view is pointed
			// at this row's URL each time.
			if (contextRef != null) {
				ImageLoader.with(contextRef.get()).load(state.getImageURL()).into(holder.iconView);
			}

			holder.contentView.setText(state.getText());
			holder.timeView.setText(state.getTime());

			// isRead 0 shows the marker. Any other value hides it with GONE, which frees its
			// space.
			if (state.getIsRead() == 0) {
				holder.readIcon.setVisibility(View.VISIBLE);
			} else {
				holder.readIcon.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	static class WarningHolder {
		ImageView iconView;
		ImageView readIcon;
		TextView contentView;
		TextView timeView;
	}
}
