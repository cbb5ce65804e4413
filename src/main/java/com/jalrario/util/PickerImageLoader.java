/*
 * Lets the image picker show local image files through Glide, center-cropped.
 */
package com.jalrario.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * ImagePicker的图片加载器：用Glide把本地图片按给定尺寸显示到ImageView。
 */
public class PickerImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestOptions options = new RequestOptions().centerCrop();
        // Both sizes must be positive to override, e.g. 200×0 is not applied, and Glide then sizes
        // the image from the ImageView.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(activity).load(new File(path)).apply(options).into(imageView);
    }
}
