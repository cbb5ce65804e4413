/* Stand-in for the lzy ImagePicker library (not served by any registry): the image loader that the app supplies
   (com.jalrario.util.PickerImageLoader) to draw picked images into views. Written from this app's calls. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
