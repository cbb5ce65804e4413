/*
 * Shows the outcome of a payment and reports success to the rest of the app when the user closes
 * the screen. onCreateView builds wxApi and passes it the launch intent, and onNewIntent passes
 * along any later intent. For both, wxApi calls back into this activity's a methods. The response
 * callback fills the result image and texts and sets paySuccess. close(), bound to the negative
 * button, reads paySuccess and then finishes the activity.
 */
package com.jalrario.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.d.a.a.g.d;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.RechargeChoiceActivity;
import com.jalrario.log.Logger;
import com.jalrario.util.ApiUrls;

/**
 * Only a payment response with code 0 sets paySuccess, so close() sends both broadcasts only then.
 */
public class WXPayEntryActivity extends BaseActivity implements com.d.a.a.g.b_2 {
    /**
     * Built in onCreateView and reused by onNewIntent, so each new intent is dispatched through
     * the same handle.
     */
    private com.d.a.a.g.a_2 wxApi;
    @BindView(R.id.iv_result)
    ImageView resultImgView;
    @BindView(R.id.tv_result)
    TextView resultTextView;
    @BindView(R.id.tv_tips)
    TextView resultTipsView;
    /**
     * Starts false, so closing before any type-5 response arrives sends no broadcasts.
     */
    private boolean paySuccess;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls return this one rather than the
        // launch intent.
        this.setIntent(intent);
        wxApi.a(intent, this);
    }

    @Override
    public void a(com.d.a.a.c.a_2 req) {

    }

    @Override
    public void a(com.d.a.a.c.b_2 resp) {
        // Logged before the type check, so responses of every type appear in the log.
        Logger.log("errStr:" + resp.b + ",openId:" + resp.d + ",transaction:" + resp.c
                + ",checkArgs:" + resp.b () + ",errCode:" + resp.a + ",getType:" + resp.a());
        // 5: payment response
        if (resp.a() == 5) {
            // 0: success, -2: cancelled by the user
            if (resp.a == 0) {
                paySuccess = true;
                resultImgView.setImageResource(R.drawable.icon_charge_result_success);
                resultTextView.setText(R.string.title_sim_charge_success);
                resultTextView.setTextColor(ContextCompat.getColor(this, R.color.dialog_title));
                resultTipsView.setText(R.string.recharge_tips1);
            } else if (resp.a == -2) {
                paySuccess = false;
                resultImgView.setImageResource(R.drawable.icon_charge_result_faile);
                resultTextView.setText(R.string.title_sim_charge_cancle);
                resultTextView.setTextColor(ContextCompat.getColor(this, R.color.red_2));
                resultTipsView.setText(R.string.tips_sim_charge_faile);
            } else {
                // Any other code, for example -1, shows the generic failure title.
                paySuccess = false;
                resultImgView.setImageResource(R.drawable.icon_charge_result_faile);
                resultTextView.setText(R.string.title_sim_charge_faile);
                resultTextView.setTextColor(ContextCompat.getColor(this, R.color.red_2));
                resultTipsView.setText(R.string.tips_sim_charge_faile);
            }
        }
    }

    @OnClick(R.id.btn_negative)
    void close() {
        // For example, closing after a cancel skips both broadcasts and only finishes.
        if (paySuccess) {
            sendBroadcast(new Intent(RechargeChoiceActivity.actionPaySuccess));
            sendBroadcast(new Intent(RechargeChoiceActivity.actionGetPayHistory));
        }
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_wx_pay_entry);
        wxApi = d.a(this, ApiUrls.defaultString, false);
        // A failure while dispatching the launch intent is only printed, leaving the layout with
        // its default views.
        try {
            wxApi.a(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
