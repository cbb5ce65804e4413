/*
 * Lets the user pick one of two reminder styles for a device and save it to the server; "0" is the
 * day option and "1" is the capacity option. initViews, run from onCreateView, reads sn from the
 * intent. It starts requestNotiStyle to load the current style and looks up the car type locally
 * through RegisterDao. remindType holds the chosen style: the server reply sets it and tab clicks
 * change it. The sure button, wired through the butterknife binding, opens a confirm dialog, and
 * that dialog's OK button sends remindType through SetResultNotiStyle. Both requests run on
 * HttpRequestTask and share the inherited mProgressDialog.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.NotiStyle;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.storage.RegisterDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;

public class RemindSetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Either "0" or "1". It stays "0" until the server reply or a tab click changes it, and it is
	 * the value saved on confirm.
	 */
	private String remindType = "0";
	private TextView dayView;
	private TextView capacityView;

	private TextView carTypeView;
	private TextView deviceSnView;
	private RegisterInfo registerInfo = null;
	private String defaultText = "";

	public void initViews() {
		title.setText(R.string.remind_set);
		dayView = (TextView) findViewById(R.id.day);
		capacityView = (TextView) findViewById(R.id.capacity);
		carTypeView = (TextView) findViewById(R.id.carType);
		deviceSnView = (TextView) findViewById(R.id.deviceSN);

		dayView.setOnClickListener(this);
		capacityView.setOnClickListener(this);

		// The request is only started here; its reply arrives later through the callback below.
		requestNotiStyle(getIntent().getStringExtra("sn"));
		registerInfo = RegisterDao.getInstance(JalraRioApp.getInstance())
				.findByAccount(getIntent().getStringExtra("sn"));

		deviceSnView.setText(getIntent().getStringExtra("sn"));
		// The car type shown comes from the local RegisterDao record for this sn, not from the
		// server.
		carTypeView.setText(registerInfo.carType);
	}

	public void requestNotiStyle(String sn) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sn", sn);

		mHttpRequest = new HttpRequestTask(this,
				new HttpRequestTask.TaskCallback() {

					@Override
					public void onStart() {
						mProgressDialog
								.setMessage(getString(R.string.get_trouble_style_list));
						mProgressDialog.show();
					}

					@Override
					public void onSuccess(final Object responseResult) {
						// View changes are posted with runOnUiThread so they run on the main
						// thread, whatever thread delivers onSuccess.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A blank reply leaves the tabs and remindType unchanged; only the
								// progress dialog is closed.
								if (!ResponseParser
										.isBlankString((String) responseResult)) {
									NotiStyle notiStyle = ResponseParser
											.parseNotiStyle((String) responseResult);
									if (notiStyle.result.equals("1")) {
										// Uses the same drawable pairs that onClick applies for
										// day ("0") and for capacity (any other value), so the
										// tabs look as if the user had tapped that option.
										if (notiStyle.defaultValue.equals("0")) {
											dayView.setBackgroundResource(R.drawable.bg_remind_white_10_left);
											capacityView
													.setBackgroundResource(R.drawable.bg_remind_white_55_right);
										} else {
											dayView.setBackgroundResource(R.drawable.bg_remind_white_55_left);
											capacityView
													.setBackgroundResource(R.drawable.bg_remind_white_10_right);
										}

										// The server's default becomes the value that confirm will
										// send unless the user taps a tab first.
										remindType = notiStyle.defaultValue;

									} else {
										// A result other than "1" shows the server message in a
										// dialog whose only button closes it.
										JalraRioDialog dialog = new JalraRioDialog(mContext);
										dialog.setMessage(notiStyle.message);
										dialog.setTitle(R.string.trouble_info_settting);
										dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
											}
										});
										dialog.show();
									}
								}

								// onFinish also dismisses the progress dialog, so it is closed on
								// either path.
								mProgressDialog.dismiss();
							}
						});
					}

					@Override
					public void onFinish() {
						mProgressDialog.dismiss();
					}

					@Override
					public void onError(Object responseResult) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				}, ApiUrls.getResultNotiStyleUrl(), map);
		mHttpRequest.execute((Void) null);
	}

	/**
	 * Saves the chosen style ("0" every time, "1" by capacity) for the device sn through
	 * SetResultNotiStyle.ashx; the server's message is shown, or set_failed when it gives none.
	 */
	private void SetResultNotiStyle(String sn, String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sn", sn);
		map.put("type", type);
		mHttpRequest = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {
			@Override
			public void onStart() {
				mProgressDialog.setMessage(getString(R.string.trouble_info_settting));
				mProgressDialog.show();
			}

			@Override
			public void onSuccess(Object responseResult) {
				mProgressDialog.dismiss();
				BaseInfo info = ResponseParser.parseBaseInfo((String) responseResult);
				ToastUtil.showToast(mContext, ResponseParser.isBlankString(info.message)
						? getString(R.string.set_failed) : info.message);
			}

			@Override
			public void onError(Object responseResult) {
				mProgressDialog.dismiss();
				ToastUtil.showToast(mContext, getString(R.string.set_failed));
			}
		}, ApiUrls.setResultNotiStyleUrl(), map);
		mHttpRequest.execute((Void) null);
	}

	@OnClick(R.id.btn_sure)
	public void setViewClick(View view){
		// Opens the confirm dialog for whichever style is selected at the moment of the tap.
		showRemindDialog(remindType);
	}

	public void showRemindDialog(String string) {

		JalraRioDialog dialog = new JalraRioDialog(this);
		// In a Chinese locale the title is the option name plus the tong_zhi suffix; other locales
		// use the English option strings with no suffix.
		if(AppUtils.isChinese(mContext)) {
			dialog.setTitleText((string.equals("0") ? getString(R.string.every_time)
				: getString(R.string.remind_capacity))+getResources().getString(R.string.tong_zhi));
		}else {
			dialog.setTitleText((string.equals("0") ? getString(R.string.every_time_en)
					: getString(R.string.remind_capacity_en)));
		}		
		// The message is mei_ci for "0" and zhi_neng for any other value.
		dialog.setMessage((string.equals("0") ? R.string.mei_ci
				: R.string.zhi_neng));
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Sends remindType as it is when OK is pressed, not the string passed in, and
				// reads sn from the intent again.
				SetResultNotiStyle(getIntent().getStringExtra("sn"),
						remindType);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel,null);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so BaseActivity still handles its own views before the tab
		// cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.capacity:
			// Selecting capacity sets "1" and swaps the two backgrounds.
			remindType = "1";
			dayView.setBackgroundResource(R.drawable.bg_remind_white_55_left);
			capacityView
					.setBackgroundResource(R.drawable.bg_remind_white_10_right);
			break;
		case R.id.day:
			// Selecting day sets "0" and gives the tabs the opposite pair of backgrounds.
			remindType = "0";
			dayView.setBackgroundResource(R.drawable.bg_remind_white_10_left);
			capacityView
					.setBackgroundResource(R.drawable.bg_remind_white_55_right);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remind_set);
		initViews();
	}

	@Override
	protected void onSNChanged(String sn) {

	}

}
