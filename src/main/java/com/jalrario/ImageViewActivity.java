/*
 * Shows the drawable named carType_Image full screen in a ZoomImageView, with mSnTv and the title
 * bar hidden, and closes itself when the zoom view reports finish.
 */
package com.jalrario;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.jalrario.util.BackgroundUtil;
import com.jalrario.widget.ZoomImageView;

public class ImageViewActivity extends BaseActivity {

	private ZoomImageView zoomImageView;
	private Bitmap bitmap;
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_imageview);
		this.mSnTv.setVisibility(View.GONE);

		findViewById(R.id.titlebar).setVisibility(View.GONE);
		this.zoomImageView = ((ZoomImageView) findViewById(R.id.zoom_image_view));

		// The cast requires BackgroundUtil to return a BitmapDrawable for this name.
		BitmapDrawable carTypeDrawable = (BitmapDrawable) BackgroundUtil.getDrawable(this, "carType_Image");
		this.zoomImageView.setImageBitmap(carTypeDrawable.getBitmap());

		this.zoomImageView.setOnFinishListener(new ZoomImageView.OnFinishListener() {
			@Override
			public void onFinish() {
				ImageViewActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null) {
			bitmap.recycle();
		}
	}
}
