/*
 * Lets the user enter one new 11-digit number and submits it, together with the numbers already
 * authorised from the sim extra, as the device's full list. Input is kept to digits as it is
 * typed. The screen finishes with RESULT_OK on server success or on Back, and
 * PhoneCodeAccreditActivity reloads its list in either case. The activity is its own request
 * callback and cancels the request when the loading dialog is cancelled.
 */
package com.jalrario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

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
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneCodeAccreditCheckActivity extends BaseActivity implements RequestManager2.RequestCallback, LoadingDialog.CancelListener {

	private HashMap<String, String> params;
	private LoadingDialog loadingDialog;
	private EditText phoneInput;
	private Animation shakeAnim;
	private String tag = PhoneCodeAccreditCheckActivity.class.getSimpleName();
	private JalraRioDialog tipsDialog;
	
	@OnClick(R.id.tv_next)
	@SuppressWarnings("unused")
	void setViewClick() {
		submitPhone();
	}
	
	/**
	 * Blank input shakes the field, and any other input must be exactly 11 characters. The sim
	 * extra ends with a comma, so appending the input gives the full list: "A,B," plus C becomes
	 * "A,B,C".
	 */
	private void submitPhone() {
		if (ResponseParser.isBlankString(phoneInput.getText().toString())) {
			phoneInput.startAnimation(shakeAnim);
		} else {
			if(phoneInput.getText().toString().length() < 11 || phoneInput.getText().toString().length() > 11) {
				ToastUtil.showToast(mContext, R.string.len_no);
			} else {
				StringBuffer str = new StringBuffer();
				str.append(getIntent().getStringExtra("sim"));
				str.append(phoneInput.getText().toString());
				
				// Without a current user nothing is sent.
				if(mCurUser != null)
					requestCheck(mCurUser.idc, str.toString());
			}
		}
	}
	
	/**
	 * The pattern must match the whole string, so an empty string counts as numeric, and a
	 * non-digit anywhere makes it false.
	 */
	private boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(str);
		
		if(matcher.matches()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sets up the views, dialogs and digit-only watcher; it must run before submitPhone, which
	 * uses phoneInput, shakeAnim, params and loadingDialog.
	 */
	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.user_phone_text);
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		title.setText(R.string.phone_code_accredit);
		if(!AppUtils.isChineseLanguage(mContext)) {
			title.setLineSpacing(0, 0.8f);
			title.setText(R.string.phone_code_accredit_en);
			title.setLines(2);
		}
		
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelListener(this);
			loadingDialog.setCanceledOnTouchOutside(false);
		}

		if (params == null) {
			params = new HashMap<String, String>();
		}

		if (tipsDialog == null) {
			tipsDialog = new JalraRioDialog(this);
			tipsDialog.setTitle(R.string.title_tips);
		}
		
		phoneInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// On a non-digit the last character is dropped, and setText runs this watcher
				// again until the text is all digits: "1a23" becomes "1a2", then "1a", then "1",
				// with a toast each time.
				if(s.length() > 0) {
					if(!isNumeric(s.toString())) {
						phoneInput.setText(s.subSequence(0, s.length() - 1));
				        //设置新的光标所在位置
				        phoneInput.setSelection(phoneInput.getText().length());
				        ToastUtil.showToast(PhoneCodeAccreditCheckActivity.this, R.string.input_num);
					}
				}
			}
		});
	}
	
	/**
	 * Posts the combined list as phone for idc to the same endpoint that removePhone uses; the
	 * response arrives in onAccessComplete below.
	 */
	public void requestCheck(String idc, String mPhoneArea) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}

		params.clear();
		params.put("IDC", idc);
		params.put("phone", mPhoneArea);

		loadingDialog.show();

		RequestManager2.getInstance(this).request(ApiUrls.setRemoteControlPhoneUrl(), PhoneCodeAccreditDataList.class, tag, params, this);
	}

	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(this).cancelRequest(tag);
	}

	@Override
	public <T> void onAccessComplete(boolean success, T result, VolleyError error, String message) {
		loadingDialog.dismiss();

		if (success && result instanceof PhoneCodeAccreditDataList) {
			PhoneCodeAccreditDataList dataList = (PhoneCodeAccreditDataList) result;

			if (dataList.result != null && dataList.result.equals("1")) {
				ToastUtil.showToast(mContext, dataList.message);

				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				if (ResponseParser.isBlankString(dataList.message))
					return;
				
				ToastUtil.showToast(mContext, dataList.message);
			}
		}
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_phone_code_accredit_check);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also returns RESULT_OK; the repeat-count check ignores repeats from a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSNChanged(String sn) {
		
	}
}
