/*
 * Shows the device-management screen with an activate button and a consult phone line.
 * onCreateView reads soft info from SoftUserManager before initViews, which uses it to choose the
 * phone number. The activate button opens BindSnActivity with DeviceActivate set to "1" and closes
 * this screen. The phone line is colored and underlined after its colon, and tapping it opens a
 * confirm dialog that calls the number.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.AppUtils;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.widget.JalraRioDialog;

public class DeviceManagerActivity extends BaseActivity {

    private TextView consultPhoneView;

    private SoftRegisterInfo softInfo;

    private String callCenterPhone;

    /**
     * Requires softInfo to be loaded already; onCreateView reads it before calling this.
     */
    private void initViews() {
        mSnTv.setVisibility(View.GONE);
        TextView tv_head_title = findViewById(R.id.title1);
        tv_head_title.setText("");
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        TextView tv_head_content = findViewById(R.id.title2);
        tv_head_content.setText(R.string.device_manege);
        findViewById(R.id.device_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceManagerActivity.this, BindSnActivity.class);
                intent.putExtra("DeviceActivate", "1");
                startActivityForResult(intent, 200);
                // This screen closes as soon as the bind screen is started.
                finish();
            }
        });
        consultPhoneView = (TextView) findViewById(R.id.consult_phone);
        // Uses the call-center phone from soft info when it is present and shows the line.
        // Otherwise it picks a fallback number by locale and hides the view, but still sets its
        // text and click handling.
        if (softInfo != null && !ResponseParser.isBlankString(softInfo.callcenterPhone)) {
            consultPhoneView.setVisibility(View.VISIBLE);
            callCenterPhone = softInfo.callcenterPhone;
            consultPhoneView.setText(getString(R.string.device_manager_consult_phone) + callCenterPhone);
        } else {
            consultPhoneView.setVisibility(View.GONE);
            callCenterPhone = AppUtils.isChineseLocale(mContext)
                    ? "4001234567"
                    : "864001234567";
            consultPhoneView.setText(getString(R.string.device_manager_consult_phone) + callCenterPhone);
        }
        // Splits on the full-width colon "：". Both spans start one character past the first part,
        // which is just after the colon, and run to the end. For the text "Label：123", part 0 is
        // "Label" (5 characters), so the spans cover index 6 to the end, which is the digits.
        String[] split1 = consultPhoneView.getText().toString().split("：");
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(consultPhoneView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
        spanBuilder.setSpan(foregroundColorSpan, split1[0].length() + 1, consultPhoneView.getText().toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), split1[0].length() + 1, consultPhoneView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        consultPhoneView.setText(spanBuilder);

        consultPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(callCenterPhone);
            }
        });
    }

    /**
     * Shows the number with a note. OK calls it through PhoneUtils.call and dismisses the dialog;
     * cancel only closes the dialog.
     */
    public void showCallDialog(final String phone) {
        JalraRioDialog dialog = new JalraRioDialog(this);
        dialog.setTitle(R.string.title_tips);
        dialog.setMessage(phone + "\n" + getResources().getString(R.string.service_track_phone));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PhoneUtils.call(mContext, phone);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_manager);
        softInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();

        initViews();

    }

    /**
     * A serial change triggers nothing on this screen.
     */
    @Override
    public void onSNChanged(String sn) {

    }

}
