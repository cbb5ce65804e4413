/* Stand-in for the UnionPay payment plug-in (not served by any registry; billing is not rebuilt): written from this
 * app's calls. The plug-in is absent, so nothing is started and nothing is paid: no "pay_result" comes back. */
package com.unionpay;

import android.content.Context;
import android.util.Log;

/** Starts a UnionPay payment for a trade number. */
public final class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";

    private UPPayAssistEx() {
    }

    /** Would open the payment plug-in for tn in the given mode ("00" = production); here nothing starts. */
    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.d(TAG, "startPay: no UnionPay plug-in, nothing started for mode " + mode);
    }
}
