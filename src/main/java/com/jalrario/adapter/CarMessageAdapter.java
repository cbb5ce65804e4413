package com.jalrario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.CarMessageBean;

import java.util.List;

public class CarMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CarMessageBean> messages;
	/**
	 * -1 means no row is expanded.
	 */
	private int openPosition = -1;

	public CarMessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public List<CarMessageBean> getMessages() {
		return messages;
	}

	public void setOpenPosition(int position) {
		this.openPosition = position;
	}

	public void setMessages(List<CarMessageBean> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	public CarMessageBean getMessage(int position) {
		if (messages == null) {
			return null;
		}
		return messages.get(position);
	}

	/**
	 * Requires setMessages to have been called first, because the list is appended in place.
	 */
	public void appendMessages(List<CarMessageBean> messages) {
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (messages == null) {
			return 0;
		}
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarMessageHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_car_message, null);
			holder = new CarMessageHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (CarMessageHolder) convertView.getTag();
		}
		CarMessageBean bean = getMessage(position);
		if (bean != null) {
			holder.titleView.setText(bean.getTitle());
			holder.timeView.setText(bean.getTime());
			holder.contentView.setText(bean.getContent());
			holder.contentView.setMinLines(2);
			// Only "1" counts as read. Any other value, including null, shows the unread icon.
			if (TextUtils.equals(bean.getRead(), "1")) {
				holder.stateView.setImageResource(R.drawable.icon_car_msg_read);
			} else {
				holder.stateView.setImageResource(R.drawable.icon_car_msg_unread);
			}
			CarMessageBean item = messages.get(position);
			// The open row expands only when it is currently collapsed. The next bind of that
			// position then collapses it, so repeated taps toggle. Every other row is collapsed
			// and its open state reset to 0.
			if (position == openPosition && item.getOpen() == 0) {// 打开
				item.setOpen(1);
				holder.contentView.setMaxLines(Integer.MAX_VALUE);
			} else {
				holder.contentView.setMaxLines(2);
				item.setOpen(0);
			}
		}
		return convertView;
	}

	class CarMessageHolder {
		TextView titleView;
		TextView timeView;
		TextView contentView;
		ImageView stateView;
	}
}
