/*
 * Stand-in for the LitePal library (not served by any registry): the Application base class that
 * hands the ORM its Context. Written from this app's calls.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    public LitePalApplication() {
        context = this;
    }

    /** The running application, or null before one was created. */
    public static Context getContext() {
        return context;
    }
}
