/*
 * Builds its form in code: a single-line edit box prefilled from the "vin" extra, and an OK
 * button. A caller starts it through startForResult and receives the edited text in
 * onActivityResult.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * VIN code input for SoftBindDeiviceActivity. Shows the current code in an edit box (7 characters,
 * upper case, the length SoftBindDeiviceActivity checks on submit); OK returns it as extra
 * "result" with RESULT_OK, Back returns nothing. The views are built in code.
 */
public class VINIputActivity extends BaseActivity {

    private static final String EXTRA_VIN = "vin";

    private EditText vinInput;

    /**
     * vin may be null, and then the box starts empty.
     */
    public static void startForResult(Activity activity, int requestCode, String vin) {
        activity.startActivityForResult(new Intent(activity, VINIputActivity.class).putExtra(EXTRA_VIN, vin), requestCode);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        vinInput = new EditText(this);
        vinInput.setSingleLine(true);
        vinInput.setHint(R.string.bind_input_vin_code);
        // The filters apply to both typing and setText, so letters are made upper case and any
        // input past 7 characters is cut off. For example, a prefill of "ab12345x" shows as
        // "AB12345".
        vinInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(7)});
        String vin = getIntent().getStringExtra(EXTRA_VIN);
        if (vin != null) {
            vinInput.setText(vin);
            // Places the cursor after the prefilled text so that typing appends to it.
            vinInput.setSelection(vinInput.getText().length());
        }
        layout.addView(vinInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button okButton = new Button(this);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed after the length limit is applied, so spaces count toward
                // the 7 characters. For example, "AB12 " returns "AB12".
                setResult(RESULT_OK, new Intent().putExtra("result", vinInput.getText().toString().trim()));
                finish();
            }
        });
        layout.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        title.setText(R.string.bind_input_vin_code);
    }
}
