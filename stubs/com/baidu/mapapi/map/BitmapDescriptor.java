/* Stand-in for the Baidu map SDK (not served by any registry): an icon bitmap for markers and info
 * windows, written from this app's calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The bitmap of a descriptor that is set and not recycled, else null. */
    static Bitmap usable(BitmapDescriptor descriptor) {
        return descriptor != null && !descriptor.bitmap.isRecycled() ? descriptor.bitmap : null;
    }
}
