/*
 * Shows a single message with an OK button that closes the screen. The text comes from the
 * msg_type extra, with a default string used when it is blank.
 */
package com.jalrario;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrario.util.ResponseParser;

public class GlobleDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read with getStringExtra; its value is shown as the message.
     */
    public static String EXTRA_MSG_TYPE = "msg_type";

    @BindView(R.id.btn_positive)
    LinearLayout positiveBtn;
    @BindView(R.id.text_positive)
    TextView textPositive;
    @BindView(R.id.tv_msg)
    TextView contentView;
    @BindView(R.id.msg_scrollview)
    ScrollView mScrollView;

    private String message;

    private void setupPositiveButton() {
        positiveBtn.setOnClickListener(this);
    }

    private void showMessage() {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(message);
        positiveBtn.setVisibility(View.VISIBLE);
        textPositive.setText(R.string.ok);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the positive button closes the screen; every click still reaches the superclass
        // handler first.
        if (v == positiveBtn) {
            finish();
        }
    }

    @Override
    protected void onCreateView(Bundle arg0) {
        // The no-title feature has to be requested before setContentView, which Android enforces
        // by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_globle_dialog);
        ButterKnife.bind(this);

        message = getIntent().getStringExtra(EXTRA_MSG_TYPE);
        // A missing or blank extra falls back to the globle_dialog_net_fial string.
        if(ResponseParser.isBlankString(message)){
            message = getString(R.string.globle_dialog_net_fial);
        }
        showMessage();
        setupPositiveButton();
    }

}
