/*
 * Shows an activation prompt with a check button and a later button, reading a mac extra from the
 * launching intent. With a blank mac, check opens a dialog whose OK finishes the screen. A mac of
 * length 5 shows a bind-device toast; any other value starts JalraRioCheckCarActivity. In both
 * non-blank cases the switch falls through and the screen finishes, as later_on does.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

public class DeviceActivateActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onSNChanged(String sn) {
	}


	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_device_activate);
		initViews();
	}

	private void initViews() {
		// mSnTv is the inherited serial number view, hidden on this screen.
		mSnTv.setVisibility(View.GONE);

		((TextView)findViewById(R.id.title1)).setText("");
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title2)).setText(R.string.user_register);
		findViewById(R.id.check).setOnClickListener(this);
		findViewById(R.id.later_on).setOnClickListener(this);
		((TextView)findViewById(R.id.title_activate)).setText(R.string.activate_ok);
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()){
		case R.id.check:
			// The return keeps the screen open until the dialog's OK button finishes it.
			if (ResponseParser.isBlankString(getIntent().getStringExtra("mac"))) {
				JalraRioDialog mDialog = new JalraRioDialog(mContext);
				mDialog.setMessage(getString(R.string.yo5d_tip));
				mDialog.setTitle(R.string.delete_title);
				mDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				mDialog.show();
				return;
			}
			// Example: a mac of "AB123" has length 5 and only shows the toast, yet the
			// fall-through still finishes the screen.
			if (getIntent().getStringExtra("mac").length() == 5)
				ToastUtil.showToast(mContext, R.string.device_activate_please_bind_device);
			else
				startActivity(new Intent(this, JalraRioCheckCarActivity.class));
			//$FALL-THROUGH$
		case R.id.later_on:
			finish();
			break;
		default:
			break;
		}
	}
}
