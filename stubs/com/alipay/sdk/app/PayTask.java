/* Stand-in for the Alipay SDK (not served by any registry; billing is not rebuilt): written from this app's calls.
 * No Alipay client is reached, so every payment answers "cancelled by the user" (nothing was paid). */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** One Alipay payment. The result map has the keys resultStatus, result and memo. */
public class PayTask {
    private static final String TAG = "PayTask";

    /** "6001": the user left the payment, nothing was paid. */
    private static final String STATUS_NOT_PAID = "6001";

    private static volatile String statusForTest;

    public PayTask(Activity activity) {
    }

    /** Runs the payment for the signed order string; the app calls it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = statusForTest != null ? statusForTest : STATUS_NOT_PAID;
        Log.d(TAG, "payV2 answers resultStatus " + status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_NOT_PAID.equals(status) ? "payment cancelled" : "");
        return result;
    }

    /** For tests only: the resultStatus every later payV2 answers; null restores "6001" (not paid). */
    public static void setResultStatusForTest(String status) {
        statusForTest = status;
    }
}
