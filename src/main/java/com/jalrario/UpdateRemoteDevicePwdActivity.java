/*
 * Lets the user enter a numeric remote device password of at most eight digits and confirm it with
 * the server. A tap on next runs validateAndSubmit, which checks for a non-blank entry and a
 * network. submitPassword then posts product, account and password fields through RequestManager2
 * under requestTag while a cancelable loading dialog is shown. On a result of "1" it opens
 * RemoteDevicePwdActivity with state 0 and the password, then closes; the no-password link opens
 * the same screen with state 1. Cancelling the dialog or destroying the activity cancels the
 * request by tag.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.bean.PhoneCodeAccreditDataList;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateRemoteDevicePwdActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.CancelListener {
	@BindView(R.id.tv_hint)
	TextView hintView;
	@BindView(R.id.tv_hint_device_pwd)
	TextView hintView2;
	@BindView(R.id.next)
	TextView next;
	private EditText pwdEditText;
	private TextView noPwdView;
	/**
	 * Reused for every submission and cleared first, so no field from an earlier attempt is sent
	 * again.
	 */
	private HashMap<String, String> params;
	private LoadingDialog loadingDialog;
	/**
	 * The same tag is used to issue the request and to cancel it, so both cancel paths only reach
	 * requests made here.
	 */
	private String requestTag = "UpdateRemotePwdActivity";

	/**
	 * Reads the injected next, hintView and hintView2 fields, so the view binding must already
	 * have run.
	 */
	private void initViews() {
		next.setVisibility(View.VISIBLE);
		params = new HashMap<>();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCancelListener(this);
		title.setText(R.string.remote_device_pwdx);
		// When the device language is not Chinese, an alternate title is shown on two tighter
		// lines.
		if (!AppUtils.isChinese(mContext)) {
			title.setLineSpacing(0, 0.8f);
			title.setText(R.string.remote_pwdx_en);
			title.setLines(2);
		}
		pwdEditText = (EditText) findViewById(R.id.remote_pwd0);
		pwdEditText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
		hintView.setText(getString(R.string.remote_device_pwdy));
		hintView2.setText(getString(R.string.device_pwdy));
		noPwdView = (TextView) findViewById(R.id.no_pwd);
		noPwdView.setOnClickListener(this);
		// Underlines the whole no-password label so it reads as a link.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(noPwdView.getText().toString());
		spannableStringBuilder.setSpan(new UnderlineSpan(), 0, noPwdView.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noPwdView.setText(spannableStringBuilder);
		noPwdView.setOnClickListener(this);

		pwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Trims the last character when the text is not all digits or is longer than eight.
			// Setting the text runs this watcher again on the shorter value: typing a ninth digit
			// into "12345678" gives "123456789", which is cut back to "12345678". That value
			// passes both checks, so the calls stop. The caret is moved to the end after each cut.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0){
					if (!isNumeric(s.toString())){
						pwdEditText.setText(s.subSequence(0, s.length() -1));
						pwdEditText.setSelection(pwdEditText.getText().length());
						ToastUtil.showToast(mContext, R.string.input_num);
					}
					if (s.length()>8){
						pwdEditText.setText(s.subSequence(0, s.length() -1));
						pwdEditText.setSelection(pwdEditText.getText().length());
						ToastUtil.showToast(mContext, R.string.remote_key_size);
					}
				}
			}
		});
	}

	/**
	 * The pattern also matches an empty string; afterTextChanged only calls this for non-empty
	 * text.
	 */
	private boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()){
			return true;
		}
		return false;
	}
	
	/**
	 * Checks run in order, blank entry first, then network, and only one message is shown. The
	 * question and answer are sent empty.
	 */
	private void validateAndSubmit() {
		if (ResponseParser.isBlankString(pwdEditText.getText().toString())) {
			ToastUtil.showToast(mContext, R.string.remote_pwd_null);
		} else if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			AppUtils.showNoNetworkTip(this);
		} else {
			submitPassword(pwdEditText.getText().toString(), "", "");
		}
	}
	
	/**
	 * mCurUser and softInfo come from BaseActivity and supply the product id and the account
	 * credentials sent alongside the new password.
	 */
	public void submitPassword(final String pwd, String que, String ans) {
		params.clear();
		params.put("ProductID", mCurUser.ID);
		params.put("userAccount", softInfo.UserAccount);
		params.put("userPwd", softInfo.Pwd);
		params.put("Password", pwd);
		params.put("Question", que);
		params.put("Answer", ans);
		loadingDialog.show();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.controlKeyPwdConfirmationUrl(),
				PhoneCodeAccreditDataList.class, requestTag, params, new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean isSuccess, T returnData, VolleyError error, String flag) {
						// The dialog is dismissed on every completion. A failed request or an
						// unexpected response type then shows nothing further.
						loadingDialog.dismiss();
						if (isSuccess && returnData instanceof PhoneCodeAccreditDataList) {
							PhoneCodeAccreditDataList response = (PhoneCodeAccreditDataList) returnData;
							// Only the result "1" counts as success; any other result shows the
							// server's message and keeps the user on this screen.
							if (response.getResult().equals("1")) {
								startActivity(new Intent(UpdateRemoteDevicePwdActivity.this, RemoteDevicePwdActivity.class)
										.putExtra("state", 0).putExtra("pwd", pwd));
								finish();
							} else {
								// Concatenating with "" shows the text "null" instead of throwing
								// when the message is null.
								ToastUtil.showToast(mContext, "" + response.message);
							}
						}
					}
				});
	}

	/**
	 * Called when the user cancels the loading dialog; dropping the request by tag leaves the
	 * screen ready for another try.
	 */
	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
	}
	
	@OnClick(R.id.next)
	void setViewClick() {
		validateAndSubmit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the no-password link is handled here; other clicks stop after the base class
		// handling.
		switch (v.getId()) {
		case R.id.no_pwd:
			if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
				AppUtils.showNoNetworkTip(this);
			} else {
				// State 1 tells RemoteDevicePwdActivity that no password was entered here, so no
				// "pwd" extra is sent.
				startActivity(new Intent(this, RemoteDevicePwdActivity.class).putExtra("state", 1).putExtra("text", "text"));
			}
		}
	}

	@Override
	protected void onSNChanged(String sn) {
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_remote_pwd);
		initViews();
	}
	
	/**
	 * Cancels any request still pending under requestTag before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(requestTag);
		super.onDestroy();
	}
}
