/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. */
package com.d.a.a.g;

import android.content.Context;

/** Makes the link to the WeChat app (WXAPIFactory). */
public final class d {

    private d() {
    }

    /** createWXAPI(context, appId). */
    public static a_2 a(Context context, String appId) {
        return a(context, appId, false);
    }

    /** createWXAPI(context, appId, checkSignature). */
    public static a_2 a(Context context, String appId, boolean checkSignature) {
        return new a_2(context, appId);
    }
}
