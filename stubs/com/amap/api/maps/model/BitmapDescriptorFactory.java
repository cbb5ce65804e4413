/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: marker images from resources, bitmaps or a hue (drawn as a coloured dot). */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.MapsInitializer;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_AZURE = 210f;

    public static BitmapDescriptor fromResource(int id) {
        Bitmap b = MapsInitializer.context == null ? null
                : BitmapFactory.decodeResource(MapsInitializer.context.getResources(), id);
        return new BitmapDescriptor(b, Color.RED);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, Color.RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }
}
