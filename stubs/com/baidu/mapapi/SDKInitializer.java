/* Stand-in for the Baidu map SDK (not served by any registry): keeps the application context that
 * the stand-in's geocoder and bitmap loading need. Written from this app's calls. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The context given to initialize(); used by the other stand-in classes. */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
        }
        return appContext;
    }
}
