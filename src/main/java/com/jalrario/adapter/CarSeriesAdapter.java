package com.jalrario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.indexablelistview.d;
import com.jalrario.R;
import com.jalrario.bean.CarTypeEntity;

/**
 * Supplies separate views for title rows and for car series rows.
 */
public class CarSeriesAdapter extends d<CarTypeEntity> {

	private Context context;

	public CarSeriesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Inflates the title row layout and returns only its TextView.
	 */
	@Override
	protected TextView a(ViewGroup parent) {
		int layout = R.layout.item_tv_title_car_series;
		// Passing the parent with attachToRoot false keeps the layout params without adding the
		// view yet.
		View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		return tvTitle;
	}

	@Override
	protected d<CarTypeEntity>.a_2 b(ViewGroup parent) {
		int layout = R.layout.item_car_series;
		View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
		CarSeriesHolder holder = new CarSeriesHolder(itemView);
		return holder;
	}

	@Override
	protected void a(d<CarTypeEntity>.a_2 holder, CarTypeEntity item) {
		// Safe only because b always creates a CarSeriesHolder.
		CarSeriesHolder h = (CarSeriesHolder) holder;
		h.nameView.setText(item.getName());
		// -1 means the entity has no image, so the car_demo drawable is shown instead.
		if (item.getImage() != -1) {
			h.imageView.setBackgroundResource(item.getImage());
		} else {
			h.imageView.setBackgroundResource(R.drawable.car_demo);
		}
	}

	class CarSeriesHolder extends d.a_2 {
		TextView nameView;
		ImageView imageView;

		public CarSeriesHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			imageView = (ImageView) itemView.findViewById(R.id.imv);
		}
	}
}
