/* Stand-in for the UnionPay payment plug-in (not served by any registry; billing is not rebuilt): written from this
 * app's calls. Its payment screen: no bank is reached, so it answers "cancel" (nothing paid) and closes. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The payment screen UPPayAssistEx.startPay opens; it hands back "pay_result" success, fail or cancel. */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
