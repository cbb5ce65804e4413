/* Stand-in for the lzy ImagePicker library (not served by any registry): only the crop-box shape is used by the
   app; ui.ImageGridActivity crops a single picked image to a rectangle. Written from this app's calls. */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
