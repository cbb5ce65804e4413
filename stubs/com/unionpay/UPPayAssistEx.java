/* Stand-in for the UnionPay payment plug-in (not served by any registry; billing is not rebuilt): written from this
 * app's calls. No bank is reached, so the plug-in's screen (com.unionpay.uppay.PayActivity) answers that the user
 * cancelled: nothing is paid. */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

/** Starts a UnionPay payment for a trade number. */
public final class UPPayAssistEx {
    private static final String TAG = "UPPayAssistEx";
    /** The request code the plug-in's screen answers under (its "pay_result" extra comes to onActivityResult). */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /** Opens the plug-in's payment screen for tn in the given mode ("00" = production). */
    public static void startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.d(TAG, "startPay " + tn + " in mode " + mode);
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class).putExtra("tn", tn)
                .putExtra("mode", mode), REQUEST_CODE);
    }
}
