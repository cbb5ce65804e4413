package com.jalrario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrario.R;
import com.jalrario.bean.ServiceAppInfo;
import com.jalrario.util.AppUtils;

import java.io.File;
import java.util.List;

public class ServiceAppAdapter extends BaseAdapter {

	private List<ServiceAppInfo> apps;

	private Context context;

	public ServiceAppAdapter(Context context, List<ServiceAppInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceAppInfo appInfo = apps.get(position);
		// A holder is created only for a new view. Recycled views reuse the one stored in their
		// tag.
		if (convertView == null) {
			convertView = android.view.View.inflate(context, R.layout.gridview_item, null);
			ServiceAppHolder holder = new ServiceAppHolder();
			holder.unreadCountView = (TextView) convertView.findViewById(R.id.unread_count);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.updateView = (ImageView) convertView.findViewById(R.id.item_image_update);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_text);
			holder.progressView = (ProgressBar) convertView.findViewById(R.id.download_progressbar);
			convertView.setTag(holder);
		}
		// -1: icon from a local file, -2: no icon and no name
		int position_resId = apps.get(position).IconResource;
		ServiceAppHolder holder = (ServiceAppHolder) convertView.getTag();
		if (position_resId != -2) {
			holder.nameView.setText(apps.get(position).AppName);
		} else {
			holder.nameView.setText("");
		}
		if (position_resId == -1) {
			// The icon file lives in the app's private files directory, named by
			// AppUtils.toFileName. If it is missing or fails to decode, the view shows no
			// image.
			File file = context.getFileStreamPath(AppUtils.toFileName(appInfo.Icon));
			String iconPath = file.getAbsolutePath();
			File _file = new File(iconPath);
			holder.iconView.setImageBitmap(null);
			if (_file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(_file.getAbsolutePath());
				if (null != bitmap) {
					holder.iconView.setImageBitmap(bitmap);
				}
			}
		} else if (position_resId == -2) {
			// Clears the image, matching the empty name set above.
			holder.iconView.setImageBitmap(null);
		} else {
			// Any other value is used directly as a drawable resource id.
			holder.iconView.setImageResource(position_resId);
		}

		if (appInfo.needUpdate) {
			holder.updateView.setVisibility(ImageView.VISIBLE);
		} else {
			holder.updateView.setVisibility(ImageView.GONE);
		}
		// state 1 means the app is downloading
		if (appInfo.nativeApp || appInfo.curDownState != 1) {
			// INVISIBLE hides the bar but keeps its space. Native apps never show progress.
			holder.progressView.setVisibility(View.INVISIBLE);
		} else {
			holder.progressView.setVisibility(View.VISIBLE);
			holder.progressView.setProgress(appInfo.downloadPercent);
		}
		return convertView;
	}

	class ServiceAppHolder {
		TextView unreadCountView;
		ImageView iconView;
		ImageView updateView;
		TextView nameView;
		ProgressBar progressView;
	}
}
