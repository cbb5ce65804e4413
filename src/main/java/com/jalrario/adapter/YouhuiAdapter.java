/*
 * Lists discount offers as rows with a radio button, a validity range, a discount text and an info
 * button, and keeps a single selected row as an index. Checking a row's radio button sends a
 * broadcast, records the index and redraws, so only that row stays checked. setSelectedPosition
 * sets the index from outside. Tapping info shows the offer's remark in a dialog, or a toast when
 * the remark is blank.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.Youhui;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

public class YouhuiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Youhui> items;
	private Context context;
	/**
	 * -1 selects no row. setItems does not reset the index, so after a new list is set it points
	 * at the same position in that list.
	 */
	private int selectedPosition = -1;

	public YouhuiAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	private void showDiscountRemark(Youhui youhui) {
		// The dialog's single button only closes it.
		final JalraRioDialog dialog = new JalraRioDialog(context);
		dialog.setTitle(R.string.zhe_kou_explain);
		dialog.setMessage(youhui.getRemark());
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		// Redraws so the radio buttons match the new index; -1 unchecks every row.
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	public void setItems(List<Youhui> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public Youhui getYouhui(int position) {
		if (null == items) {
			return null;
		}

		return items.get(position);
	}

	public List<Youhui> getItems() {
		return items;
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
		return getYouhui(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		YouhuiHolder holder = null;

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_youhui_list, null);
			holder = new YouhuiHolder();
			holder.checkBox = (RadioButton) convertView.findViewById(R.id.check_redio_button);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.discountView = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.infoButton = (TextView) convertView.findViewById(R.id.btn_info);
			convertView.setTag(holder);
		} else {
			holder = (YouhuiHolder) convertView.getTag();
		}

		final Youhui youhui = getYouhui(position);
		// The old listener is cleared before setChecked, so binding a recycled button fires nothing;
		// the new listener is then set so the button reports this row's position.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(selectedPosition == position);
		// Checking a row broadcasts RECEIVER_LIST_RADIO_CHECKED, makes it the selection and
		// redraws so every other row unchecks.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// An unchecked event leaves the index unchanged but still redraws.
				if (isChecked) {
					context.sendBroadcast(new Intent("RECEIVER_LIST_RADIO_CHECKED"));
					selectedPosition = position;
				}

				notifyDataSetChanged();
			}
		});
		if (youhui != null) {
			// Shows the start and end values from the getters joined by a tilde, with no spaces.
			holder.timeView.setText(youhui.getTimeStart() + "~" + youhui.getTimeEnd());
			// The discount value is followed directly by the discount string resource, with no
			// space in between.
			holder.discountView.setText(youhui.getDiscount() + context.getResources().getString(R.string.discount));
			holder.infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String remark = youhui.getRemark();
					// A remark that ResponseParser.isBlankString reports as blank gets a toast
					// instead of an empty dialog.
					if (ResponseParser.isBlankString(remark)) {
						ToastUtil.showToast(context,context.getResources().getString(R.string.no_youhui_remark));
						return;
					}
					showDiscountRemark(youhui);
				}
			});
		}

		return convertView;
	}

	static class YouhuiHolder {
		RadioButton checkBox;
		TextView timeView;
		TextView discountView;
		TextView infoButton;
	}
}
