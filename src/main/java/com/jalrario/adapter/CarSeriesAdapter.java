package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.indexablelistview.IndexBarAdapter;
import com.jalrario.R;
import com.jalrario.bean.CarTypeEntity;

/**
 * Supplies separate views for title rows and for car series rows.
 */
public class CarSeriesAdapter extends IndexBarAdapter<CarTypeEntity> {

	private Context context;

	public CarSeriesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Inflates the title row layout and returns only its TextView.
	 */
	@Override
	protected TextView onCreateTitleViewHolder(ViewGroup parent) {
		int layout = R.layout.item_tv_title_car_series;
		// Passing the parent with attachToRoot false keeps the layout params without adding the
		// view yet.
		View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		return tvTitle;
	}

	@Override
	protected IndexBarAdapter<CarTypeEntity>.ViewHolder onCreateViewHolder(ViewGroup parent) {
		int layout = R.layout.item_car_series;
		View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
		CarSeriesHolder holder = new CarSeriesHolder(itemView);
		return holder;
	}

	@Override
	protected void onBindViewHolder(IndexBarAdapter<CarTypeEntity>.ViewHolder holder, CarTypeEntity item) {
		// Safe only because onCreateViewHolder always creates a CarSeriesHolder.
		CarSeriesHolder h = (CarSeriesHolder) holder;
		h.nameView.setText(item.getName());
		// -1 means the entity has no image, so the car_demo drawable is shown instead.
		if (item.getImage() != -1) {
			h.imageView.setBackgroundResource(item.getImage());
		} else {
			h.imageView.setBackgroundResource(R.drawable.car_demo);
		}
	}

	class CarSeriesHolder extends IndexBarAdapter.ViewHolder {
		TextView nameView;
		ImageView imageView;

		public CarSeriesHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			imageView = (ImageView) itemView.findViewById(R.id.imv);
		}
	}
}
