/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: keeps the application context for resource images. */
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }
}
