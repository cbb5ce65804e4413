/*
 * Shows a list of strings as one text row each, reusing rows through a holder stored as the row
 * view's tag; the row's image button is hidden on every bind.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrario.R;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {
	Context context;
	List<String> items;
	LayoutInflater inflater;

	public LoginHistoryAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string, so callers that need the text read
		// it from the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoginHistoryHolder holder = null;
		// The holder is built once per inflated row and read back from the tag afterwards, so
		// findViewById runs only for new rows.
		if (null == convertView) {
			holder = new LoginHistoryHolder();
			convertView = inflater.inflate(R.layout.login_history_detail, null);
			holder.imageButton = (ImageButton) convertView.findViewById(R.id.detail_image);
			holder.contentView = (TextView) convertView.findViewById(R.id.detail_content);

			convertView.setTag(holder);
		} else {
			holder = (LoginHistoryHolder) convertView.getTag();
		}
		// Hidden on every bind, including recycled rows, so the button never shows.
		holder.imageButton.setVisibility(View.GONE);
		String content = items.get(position);
		holder.contentView.setText(content);
		return convertView;
	}

	class LoginHistoryHolder {
		ImageButton imageButton;
		TextView contentView;
	}
}
