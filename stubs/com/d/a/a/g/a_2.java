/* Stand-in for the WeChat OpenSDK under its obfuscated name (not served by any registry; billing is not rebuilt):
 * written from this app's calls. It plays the WeChat app, which reaches no payment service: every payment request
 * is answered "cancelled by the user" (errCode -2, nothing paid), handed back as WeChat does, by starting the
 * calling app's <package>.wxapi.WXPayEntryActivity. */
package com.d.a.a.g;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** The link to the WeChat app (IWXAPI); get one from d.a(...). */
public class a_2 {
    private static final String TAG = "IWXAPI";
    /** The WeChat API level from which payments are supported (0x22000001). */
    static final int PAY_SUPPORTED = 570425345;
    private static final String EXTRA_TYPE = "wx_resp_type", EXTRA_CODE = "wx_resp_errcode", EXTRA_TRANSACTION = "wx_resp_transaction";
    /** errCode -2: the user cancelled. */
    private static final int NOT_PAID = -2;

    private final Context context;
    private String appId;

    a_2(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** registerApp: keeps the app id. */
    public boolean a(String appId) {
        this.appId = appId;
        return true;
    }

    /** getWXAppSupportAPI: the level at which WeChat pays. */
    public int a() {
        return PAY_SUPPORTED;
    }

    /** sendReq: WeChat takes the payment request and answers it unpaid through the app's WXPayEntryActivity. */
    public boolean a(com.d.a.a.c.a_2 req) {
        if (!(req instanceof com.d.a.a.f.a_2)) {
            return false;
        }
        Log.d(TAG, "sendReq for " + appId + ": answered errCode " + NOT_PAID);
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_TYPE, 5).putExtra(EXTRA_CODE, NOT_PAID)
                .putExtra(EXTRA_TRANSACTION, ((com.d.a.a.f.a_2) req).e));
        return true;
    }

    /** handleIntent: hands the response an intent from WeChat carries to the handler; false when it carries none. */
    public boolean a(Intent intent, b_2 handler) {
        if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        com.d.a.a.c.b_2 resp = new com.d.a.a.c.b_2() {
            @Override
            public int a() {
                return type;
            }

            @Override
            public boolean b() {
                return true;
            }
        };
        resp.a = intent.getIntExtra(EXTRA_CODE, NOT_PAID);
        resp.c = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.a(resp);
        return true;
    }
}
