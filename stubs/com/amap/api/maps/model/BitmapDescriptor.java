/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: a marker image. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int color;

    BitmapDescriptor(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.color = color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
