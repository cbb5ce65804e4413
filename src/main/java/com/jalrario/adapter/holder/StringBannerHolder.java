/*
 * Supplies banner pages for String data: createView makes an ImageView stretched with FIT_XY, and
 * UpdateUI loads the String through ImageLoader into it, with R.drawable.banner_01 given as the
 * placeholder.
 */
package com.jalrario.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.library.convenientbanner.holder.Holder;
import com.jalrario.R;
import com.jalrario.image.ImageLoader;

public class StringBannerHolder implements Holder<String> {
	@Override
	public View createView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int i, String data, View view) {
		ImageLoader.with(context).load(data).placeholder(R.drawable.banner_01).into((ImageView) view);
	}
}
