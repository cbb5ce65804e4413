/* Stand-in for the lzy ImagePicker library (not served by any registry): one picked image, handed back in the
   result intent as a Serializable list. Written from this app's calls. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    /** Absolute path of the image file. */
    public String path;
    /** When the image was added, in milliseconds since the epoch. */
    public long addTime;
}
