/*
 * Lets the user enter a mileage value and save it for the vehicle whose idc came in the launching
 * intent. The save button finds that vehicle in the stored registration info and passes it to
 * saveMileage, which validates the text and takes one of two routes. With no mac on the vehicle,
 * submitMileage posts idc and mileage to the server and, on success, stores the value in the local
 * user record. With a mac, the value goes to preferences and the check-car screen opens with it.
 * The progress dialog's cancel listener stops a running submit task.
 */
package com.jalrario;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CalibrationActivity extends BaseActivity implements View.OnClickListener {

	/*** 里程输入 **/
	private EditText mileageInput;
	/**
	 * Receives a message carrying the waiting text when a submit starts; the task callbacks remove
	 * pending messages whose what is 1.
	 */
	private SafeHandler loadingHelper = new SafeHandler() {
	};

	private String idc;
	private TextView saveButton;
	private ProgressDialog progressDialog;
	private HttpRequestTask submitTask;


	private void initViews() {
		mSnTv.setVisibility(View.GONE);
		findViewById(R.id.title1).setVisibility(View.GONE);
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2)).setText(R.string.calibration);

		mileageInput = (EditText) findViewById(R.id.et_mileage);
		saveButton = ((TextView) findViewById(R.id.btn_save));
		saveButton.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface p1) {
				if(submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED) {
					submitTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Text of at most six characters must parse to a positive int, otherwise one toast covers
	 * every failure: "000123" gives 123, while "", "0", "-5" or "12a" fail. Seven or more
	 * characters get the size toast instead, so "1234567" is refused before parsing.
	 */
	private void saveMileage(final UserInfo info) {
		int MILEAGE_SIZE = 6;
		final int mileage;
		final String text = mileageInput.getText().toString();
		int msg = 0;
		if (text.length() <= MILEAGE_SIZE) {
			msg = R.string.calibration_input_success_num;
				try {
					mileage = Integer.parseInt(text);
					if (mileage <= 0) throw new Exception();
				} catch (Exception e) {
					ToastUtil.showToast(this, msg);
					return;
				}
		} else {
			msg = R.string.calibration_max_size;
			ToastUtil.showToast(this, msg);
			return;
		}

		/** 公网上传 **/
		if(ResponseParser.isBlankString(info.mac)) submitMileage(info, mileage);
		else {
			JalraRioDialog dialog = new JalraRioDialog(this);
			dialog.setTitleText(getString(R.string.friendly_tips));
			dialog.setMessage(getString(R.string.check_data_save_sucess));
			dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface p1, int p2) {
					// The mileage is stored per account before the check screen opens, and that
					// screen receives it as KEY_DATA with from_tag 1.
					PreferenceStore.getInstance(CalibrationActivity.this)
							.setMileage(info.account,
							mileage);
					// The car's OBD box keeps the mileage: the check screen sends it (InitMileage).
					startActivity(new Intent(CalibrationActivity.this, JalraRioCheckCarActivity.class)
							.putExtra("from_tag", 1).putExtra("KEY_DATA", mileage));
					finish();
				}
			});
			dialog.show();
		}


	}

	/**
	 * Sends the mileage as a decimal string together with the vehicle's idc. The task is kept in
	 * submitTask so the progress dialog's cancel listener can stop it.
	 */
	private void submitMileage(final UserInfo info, final int mileage) {

		HashMap<String, String> param = new HashMap<>();
		param.put("idc", info.idc);
		param.put("mileage", String.valueOf(mileage));

		submitTask = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

			@Override
			public void onStart() {
				loadingHelper.sendMessage(loadingHelper.createMessage(0, getString(R.string.calibration_watting)));
			}

			@Override
			public void onSuccess(Object result) {
				loadingHelper.removeMessages(1);

				boolean success = false;
				// Success needs a non-blank body whose JSON field result is the string "1";
				// malformed JSON leaves success false and leads to the error toast.
				if(!ResponseParser.isBlankString(((String)result))) {
					try {
						success = "1".equals(new JSONObject(((String)result)).getString("result"));
					} catch(JSONException e) {
					}
				}

				if(success) {
					// The new mileage is written to the in-memory user and persisted through
					// UserInfoDao before the confirmation dialog closes the screen.
					info.realdataMil = mileage;
					UserInfoDao.getInstance(CalibrationActivity.this).updateUser(info);

					JalraRioDialog dialog = new JalraRioDialog(CalibrationActivity.this);
					dialog.setTitleText(getString(R.string.friendly_tips));
					dialog.setMessage(getString(R.string.check_data_save_sucess));
					dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface p1, int p2) {
							finish();
						}
					});
					dialog.show();
				} else ToastUtil.showToast(mContext, getResources().getString(R.string.initmileage_submit_error));
			}

			@Override
			public void onFinish() {
				loadingHelper.removeMessages(1);
			}

			@Override
			public void onError(Object info) {
				loadingHelper.removeMessages(1);
				ToastUtil.showToast(mContext, getResources().getString(R.string.initmileage_submit_error));
			}
		}, ApiUrls.setInitMileageUrl(),
				param);

		submitTask.execute((Void) null);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {

		// idc is read here because onClick later uses it to find the vehicle.
		idc = getIntent().getStringExtra("idc");
		setContentView(R.layout.activity_calibration);
		initViews();
	}

	@Override
	protected void onSNChanged(String sn) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_save:
				// Without stored registration info, nothing is validated or sent and a
				// not-logged-in toast is shown.
				SoftRegisterInfo regInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
				if(regInfo != null){
					saveMileage(regInfo.getUserInfoByIDC(idc));
				}else {
					ToastUtil.showToast(this, R.string.unlogin);
				}

				break;
			default:
				break;
		}
	}


}
