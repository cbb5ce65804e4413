/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. No WeChat app is reached: it counts as not installed, so nothing is paid. */
package com.d.a.a.g;

import android.content.Intent;
import android.util.Log;

/** The link to the WeChat app (IWXAPI); get one from d.a(...). */
public class a_2 {
    private static final String TAG = "IWXAPI";

    private String appId;

    a_2(String appId) {
        this.appId = appId;
    }

    /** registerApp: keeps the app id; fails because WeChat is not installed. */
    public boolean a(String appId) {
        this.appId = appId;
        Log.d(TAG, "registerApp " + appId + ": WeChat not installed");
        return false;
    }

    /** getWXAppSupportAPI: 0, WeChat not installed, so the app reports pay as unsupported. */
    public int a() {
        return 0;
    }

    /** sendReq: nothing can be handed to WeChat, so the request is not sent. */
    public boolean a(com.d.a.a.c.a_2 req) {
        Log.d(TAG, "sendReq for " + appId + ": WeChat not installed, not sent");
        return false;
    }

    /** handleIntent: no intent comes from WeChat, so there is no response to hand to the handler. */
    public boolean a(Intent intent, b_2 handler) {
        return false;
    }
}
