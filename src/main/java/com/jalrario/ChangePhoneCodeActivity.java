/*
 * Lets the user replace the account's phone number, reading the current password from the
 * launching intent. A country selector decides whether an SMS code row is shown and how long the
 * number may be. requestCode and submit each check input on the UI side, then post to the server
 * on a new thread. Those threads never touch views directly: they post message codes to
 * messageHandler or calls to loadingHelper, which do the UI work. After a successful update the
 * user is logged in again with the new number, and a dialog closes the screen.
 */
package com.jalrario;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrario.adapter.CountryListAdapter;
import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.Result;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	private RelativeLayout countryLayout;
	private RelativeLayout codeLayout;
	private TextView countryText;
	private TextView getCodeButton;

	private PopupWindow countryPopup;
	private CountryListAdapter countryAdapter;
	private TimerTask countdownTask;
	private Timer countdownTimer;

	private ProgressDialogHandler loadingHelper;
	
	/**
	 * Message codes for messageHandler: the countdown timer sends MSG_TICK or MSG_RESET, a
	 * successful code request sends MSG_START_COUNTDOWN, and the network threads send
	 * MSG_SHOW_TOAST and MSG_SHOW_DIALOG with a String in msg.obj.
	 */
	private final int MSG_TICK = 1;
	private final int MSG_RESET = 0;
	private final int MSG_START_COUNTDOWN = 2;
	private final int MSG_SHOW_TOAST = 3;
	private final int MSG_SHOW_DIALOG = 4;

	/**
	 * Seconds left before a new code may be requested; the timer thread lowers it and
	 * stopCountdown puts it back to 60.
	 */
	private int countdownSeconds = 60;

	/**
	 * Comes from the "pwd" intent extra; it is sent with the update request and reused for the
	 * login that follows.
	 */
	private String password;
	private String phoneNumber;
	private String captchaCode;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		password = getIntent().getStringExtra("pwd");
		setContentView(R.layout.activity_change_phone_code);
		initViews();
		// The callback sends each message back into the helper; the null check is there because
		// the callback reads the field that this same statement assigns.
		loadingHelper = new ProgressDialogHandler(this, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (loadingHelper != null) {
					loadingHelper.processMessage(msg);
				}
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and dropping queued messages keeps ticks, toasts or the finish
		// dialog from reaching a destroyed activity.
		stopCountdown();
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initViews() {
		mSnTv.setVisibility(View.GONE);
		((TextView) findViewById(R.id.title1)).setText("");
		findViewById(R.id.title2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title2)).setText(R.string.change_phone);

		findViewById(R.id.btn_save).setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.edit_phone);
		getCodeButton = (TextView) findViewById(R.id.btn_get_code);
		getCodeButton.setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.edit_code);

		countryLayout = (RelativeLayout) findViewById(R.id.rl_ct);
		countryLayout.setOnClickListener(this);
		countryText = (TextView) findViewById(R.id.tv_country);
		codeLayout = (RelativeLayout) findViewById(R.id.rl_code);

		// The popup takes countryLayout's measured width, so it is built on the first pre-draw,
		// once a size exists; the listener then removes itself so the popup is built only once.
		countryLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				showCountryPopup();
				countryLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		countryText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString().trim();
				// Choosing China shows the code row and caps input at 11 characters, and choosing
				// Others hides it and allows 20; both clear the typed number. Any other text
				// returns early and leaves the input alone.
				if (getString(R.string.china).equals(str)) {
					codeLayout.setVisibility(View.VISIBLE);
					phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				} else if (getString(R.string.others).equals(str)) {
					codeLayout.setVisibility(View.GONE);
					phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				} else {
					return;
				}
				phoneInput.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// The watcher only sees later changes, so the same rule is applied here to the text the
		// layout starts with.
		if (getString(R.string.china).equals(countryText.getText().toString().trim())) {
			codeLayout.setVisibility(View.VISIBLE);
			phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else if (getString(R.string.others).equals(countryText.getText().toString().trim())) {
			codeLayout.setVisibility(View.GONE);
			phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		} else {
			return;
		}
	}

	/**
	 * Used after a successful change; pressing OK finishes the activity as well as closing the
	 * dialog.
	 */
	private void showDialog(String msg) {
		JalraRioDialog dialog = new JalraRioDialog(this);
		dialog.setTitle(R.string.title_tips);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.ok, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TICK:
				// Label is the remaining seconds followed by a suffix string, e.g. 42 plus that
				// string.
				getCodeButton.setText(countdownSeconds + getString(R.string.chenage_phone_code_sgain));
				break;
			case MSG_RESET:
				// Stopping first also resets the count to 60, so the next countdown starts fresh.
				stopCountdown();
				getCodeButton.setText(getString(R.string.get_verification_code));
				getCodeButton.setEnabled(true);
				getCodeButton.setBackgroundResource(R.drawable.selector_bg_btn_register);
				getCodeButton.setTextColor(JalraRioApp.getInstance().getResources()
						.getColorStateList(R.color.selector_bg_get_capture));
				break;
			case MSG_START_COUNTDOWN:
				// The button stays disabled until MSG_RESET, which blocks a second request during
				// the countdown.
				startCountdown();
				getCodeButton.setEnabled(false);
				getCodeButton.setBackgroundResource(R.drawable.bg_white_round);
				getCodeButton.setTextColor(JalraRioApp.getInstance().getResources().getColor(R.color.text_with_white_background));
				break;
			case MSG_SHOW_TOAST:
				ToastUtil.showToast(ChangePhoneCodeActivity.this, (String) msg.obj);
				break;
			case MSG_SHOW_DIALOG:
				showDialog((String) msg.obj);
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_code:
			requestCode();
			break;
		case R.id.btn_save:
			submit();
			break;
		case R.id.rl_ct:
			// The same row tap opens or closes the country list.
			if (countryPopup.isShowing()) {
				countryPopup.dismiss();
			} else {
				countryPopup.showAsDropDown(countryLayout);
			}
			break;
		}
	}

	private void requestCode() {
		phoneNumber = phoneInput.getText().toString();
		// Always uses the mainland rule whatever country is selected: a number passes only with
		// exactly 11 characters and a leading 1, so a 10-character entry or one starting with 2
		// gets the toast.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
			ToastUtil.showToast(ChangePhoneCodeActivity.this, R.string.corrent_phone);
		} else {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				AppUtils.showNetworkError(this);
				return;
			}
			loadingHelper.sendShowMessage(JalraRioApp.getInstance().getResources().getString(R.string.get_captcha));
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("mobilePhone", phoneNumber);
					param.put("platformFlag", "zxt");
					HttpResponse response = HttpUtil.postForResult(ChangePhoneCodeActivity.this, ApiUrls.smsVerificationCodeUrl(), param, 2);
					if (response.success && !TextUtils.isEmpty((String) response.body)) {
						Result result = ResponseParser.parseResult((String) response.body);
						// Only flag "1" starts the countdown, but the server's message is shown as
						// a toast in both cases.
						if ("1".equals(result.flag)) {
							messageHandler.sendEmptyMessage(MSG_START_COUNTDOWN);
						}
						messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SHOW_TOAST, result.message));
					} else {
						messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SHOW_TOAST, getString(R.string.chenage_phone_net_exception)));
					}
					// Reached on every path, so the loading dialog closes whether the request
					// worked or not.
					loadingHelper.sendDismissMessage(null);
				}
			}).start();
		}
	}

	private void startCountdown() {
		// A daemon timer whose first run is after one second and then every second. Starting from
		// 60, runs one to 59 send MSG_TICK for 59 down to 1, and the sixtieth run reaches 0 and
		// sends MSG_RESET.
		countdownTimer = new Timer(true);
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				countdownSeconds--;
				messageHandler.sendEmptyMessage(countdownSeconds == 0 ? MSG_RESET : MSG_TICK);
			}
		};
		countdownTimer.schedule(countdownTask, 1000L, 1000L);
	}

	/**
	 * The null checks let this run when no countdown is active, as onDestroy and MSG_RESET do.
	 */
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		countdownSeconds = 60;
	}

	private void submit() {
		boolean pass = true;
		phoneNumber = phoneInput.getText().toString();
		captchaCode = codeInput.getText().toString();
		// China needs the same 11-character, leading-1 check plus a non-empty code. Every other
		// choice sets a fixed code and only requires a non-empty number, whose length the
		// 20-character filter limits.
		if(getString(R.string.china).equals(countryText.getText().toString())) {
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
				ToastUtil.showToast(ChangePhoneCodeActivity.this, R.string.corrent_phone);
				pass = false;
			} else {
				if (TextUtils.isEmpty(captchaCode)) {
					ToastUtil.showToast(this, getString(R.string.input_captcha));
					pass = false;
				}
			}
		}else {
			// Numbers outside China have no SMS verification step, so a fixed code is sent
			captchaCode = "123456";
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtil.showToast(ChangePhoneCodeActivity.this, R.string.corrent_phone);
				pass = false;
			}
		}
		
		if(!pass) {
			return;
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no stored register info the thread ends with no toast and no loading
				// dialog.
				SoftRegisterInfo info = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
				if(info == null) {
					return;
				}
				
				try {
					// The running flag is set for the length of the request and cleared in
					// finally, so an exception still resets it.
					JalraRioApp.getInstance().setRunning(true);
					loadingHelper.sendShowMessage(getString(R.string.chenage_submit));
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("userAccount", info.UserAccount);
					param.put("pwd", password);
					param.put("NewUserAccount", phoneNumber);
					param.put("captcha", captchaCode);
					param.put("userId", info.UserID);
					// The account is named by the stored account and user ID, and the new number,
					// captcha and password go with it.
					HttpResponse response = HttpUtil.postForResult(ChangePhoneCodeActivity.this, ApiUrls.updateAccountUrl(), param, 2);
					if (response.success && !ResponseParser.isBlankString((String) response.body)) {
						BaseInfo res = ResponseParser.parseBaseInfo((String) response.body);
						if ("1".equals(res.result)) {
							// Once the server accepts the change, a fresh login with the new
							// number and the same password follows; the dialog with the server's
							// message, which finishes the screen, appears only if that login
							// succeeds.
							if (SoftLoginActivity.login(loadingHelper, phoneNumber, password, false, false)) {
								messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SHOW_DIALOG, res.message));
							}else {
								loadingHelper.sendDismissMessage(null);
							}
						} else {
							// A rejection passes the server's message along with the dismiss
							// request.
							loadingHelper.sendDismissMessage(res.message);
						}
					} else {
						// A failed request or a blank body takes this branch and uses the generic
						// network-error text.
						loadingHelper.sendDismissMessage(getString(R.string.chenage_phone_net_exception));
					}
				}finally {
					JalraRioApp.getInstance().setRunning(false);
				}
			}
		}).start();
	}
	
	private void showCountryPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.view_country_list, null);
		// Width matches the country row, and focusable plus outside-touchable with a background
		// set lets a tap outside close the list.
		countryPopup = new PopupWindow(view, countryLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		countryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
		countryPopup.setFocusable(true);
		countryPopup.setOutsideTouchable(true);
		ListView countryList = (ListView) countryPopup.getContentView().findViewById(R.id.country_list);
		// Order here fixes the list positions that onItemClick uses to index this array.
		final String[] countries = { getString(R.string.china), getString(R.string.others) };
		countryAdapter = new CountryListAdapter(this);
		countryList.setAdapter(countryAdapter);
		countryAdapter.setCountries(countries);

		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Setting the text fires the watcher in initViews, which switches the code row and
				// clears the number.
				countryText.setText(countries[position]);
				if (countryPopup.isShowing()) {
					countryPopup.dismiss();
				} else {
					countryPopup.showAsDropDown(countryLayout);
				}
			}
		});
	}

	@Override
	protected void onSNChanged(String sn) {
	}
}
