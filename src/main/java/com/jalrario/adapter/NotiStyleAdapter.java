/*
 * Lists the entries of one NotiStyle, with each row showing the entry's key and remark and a check
 * image on any row whose value equals the style's default value.
 */
package com.jalrario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.NotiStyle;

public class NotiStyleAdapter extends BaseAdapter {
	private NotiStyle style;
	private Context context;
	
	public NotiStyleAdapter(Context context,NotiStyle style){
		this.style = style;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// style and its list must be non-null, and the count follows the list's current size.
		return style.list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so the check image and both texts are reset on
		// every bind. INVISIBLE rather than GONE keeps the image's space, so the texts line up in
		// checked and unchecked rows.
		if (convertView ==null) {
			convertView = View.inflate(context, R.layout.control_device_menu_item2, null);
		}
		//判断要不要显示选中图片
			if (style.defaultValue.equals(style.list.get(position).value)) {
				((ImageView)convertView.findViewById(R.id.icon_select_image)).setVisibility(View.VISIBLE);
			}else{
				((ImageView)convertView.findViewById(R.id.icon_select_image)).setVisibility(View.INVISIBLE);
			}
			((TextView)convertView.findViewById(R.id.tv1)).setText(style.list.get(position).key);
			((TextView)convertView.findViewById(R.id.tv2)).setText(style.list.get(position).remark);
			
		return convertView;
	}

}
