/*
 * Runs the sign-up screen: it checks the phone, captcha and password input, fetches a captcha by
 * SMS, fills the invite code from a QR scan, and loads province and city pickers over the network.
 * Registration runs on a worker thread as three requests in order: resolve the invite code to a
 * server address, verify the captcha, then register against that address. If all three succeed it
 * logs in and closes the screen. Background threads never touch views directly; they post numbered
 * messages to messageHandler, inviteHandler or messageHelper, whose callbacks update the UI. The
 * captcha countdown state (countdown, countdownTimer, countdownTask) is shared between a Timer
 * thread and messageHandler.
 */
package com.jalrario;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.indexablelistview.IndexableStickyListView;
import com.jalrario.adapter.CarSeriesAdapter2;
import com.jalrario.bean.City;
import com.jalrario.bean.CityData;
import com.jalrario.bean.CodeResult;
import com.jalrario.bean.Organization;
import com.jalrario.bean.OrganizationInfo;
import com.jalrario.bean.Province;
import com.jalrario.bean.ProvinceData;
import com.jalrario.bean.Result;
import com.jalrario.log.Logger;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.service.AppDoService;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.WakeLockHelper;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = UserRegisterActivity.class
			.getSimpleName();
	/**
	 * Compared against registerType in initViews; when an intent carries this type, the
	 * "scan_code" extra is parsed as an invite code.
	 */
	public static int typeScanInvite = 1;
	public static String typeKey = "TYPE_KEY";
	private RelativeLayout codeLayout;
	private DatePickerDialog bornDialog;
	private LoadingDialog loadingDialog;
	private ArrayList<Province> provinces;
	private ArrayList<City> cities;
	private JalraRioDialog provinceDialog;
	private JalraRioDialog cityDialog;
	private Province selectedProvince;
	private City selectedCity;
	private String phone;
	private String captcha;
	private String password;
	private String userName;
	private String inviteCode;
	private String scanCode;
	private EditText phoneView;
	private EditText captchaView;
	private EditText pwdView;
	private EditText nameInputView;
	private EditText inviteCodeView;
	private TextView inviteNameView;
	private TextView getCodeButton;
	private TextView getNameButton;
	/**
	 * Seconds left before the captcha button is enabled again. The Timer thread decrements it,
	 * messageHandler shows it, and stopCountdown resets it to 60.
	 */
	private int countdown = 60;
	private ProgressDialogHandler messageHelper;
	private TimerTask countdownTask;
	private Timer countdownTimer;
	@BindView(R.id.tv_city)
	TextView cityView;
	@BindView(R.id.tv_born)
	TextView bornView;
	@BindView(R.id.tv_province)
	TextView provinceView;
	@BindView(R.id.et_name)
	EditText newNameView;

	private void initViews() {
		findViewById(R.id.btn_sunmit).setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		inviteCodeView = (EditText) this.findViewById(R.id.invite_code);
		getCodeButton = (TextView) findViewById(R.id.btn_get_code);
		getCodeButton.setOnClickListener(this);

		phoneView = (EditText) findViewById(R.id.user_phone_text);
		captchaView = (EditText) findViewById(R.id.edit_verification_code);
		nameInputView = (EditText) findViewById(R.id.edit_name);

		pwdView = (EditText) findViewById(R.id.edit_pwd);
		// Enforces the password rules while the user types: at most 20 characters, and only
		// characters accepted by isAlphaNumeric. On a breach it removes the final character and
		// moves the cursor to the end. That setText fires this watcher again with the shorter
		// text, which then passes.
		pwdView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() > 0) {
					// Example: typing a 21st character gives length 21, so the text is cut back to
					// its first 20 characters.
					if(editable.length()>20){
						pwdView.setText(editable.subSequence(0, editable.length() - 1));
						pwdView.setSelection(pwdView.getText().length());
						ToastUtil.showToast(UserRegisterActivity.this, R.string.pwd_limit);
						return;
					}

					String inputStr = editable.toString();
					if (!isAlphaNumeric(inputStr)) {
						pwdView.setText(editable.subSequence(0, editable.length() - 1));
						pwdView.setSelection(pwdView.getText().length());
						ToastUtil.showToast(UserRegisterActivity.this,getString(R.string.only_input_num_cha_baseline));
					}

				}
			}

		});

		inviteNameView = (TextView) findViewById(R.id.text_bs);
		getNameButton = (TextView) findViewById(R.id.btn_get_name);
		getNameButton.setOnClickListener(this);
		getNameButton.setVisibility(View.GONE);
		// Same prefix handling as onActivityResult, applied to a code passed in by the launching
		// intent. A missing or unprefixed code shows an error toast (message 3 is MSG_INFO) and
		// leaves the invite field empty.
		if (typeScanInvite == registerType) {
			if (!TextUtils.isEmpty(scanCode)
					&& scanCode.startsWith("ZXT_000:")) {
				// "ZXT_000:" is 8 characters, so this keeps only what follows the prefix.
				scanCode = scanCode.substring(8, scanCode.length());
				if (scanCode.length() != 3) {
					messageHandler.sendMessage(messageHandler.obtainMessage(3,
							getString(R.string.invitation_is_error)));
					return;
				}
				inviteCodeView.setText(scanCode);
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(3,
						getString(R.string.invitation_is_error)));
			}
		}
		codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Both extras must be read before initViews, because initViews uses registerType and
		// scanCode.
		registerType = getIntent().getIntExtra(typeKey, TYPE_ZERO);
		scanCode = getIntent().getStringExtra("scan_code");
		setContentView(R.layout.activity_user_register);
		initViews();
		// ProgressDialogHandler routes each message it receives back to its own processMessage.
		// The null check covers the callback running while the field is still unassigned.
		messageHelper = new ProgressDialogHandler(this,
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message message) {
						if (messageHelper != null) {
							messageHelper.processMessage(message);
						}
						return false;
					}
				});
	}



	/**
	 * Checks the network first, then runs the whole registration chain off the main thread, since
	 * it makes blocking HTTP calls through HttpUtil.getWithRetry. Each request is passed 2 as the
	 * final argument.
	 */
	private void submitRegistration() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNoNetwork(this);
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Holds a wake lock and sets the app-wide running flag for the length of the
				// chain. The finally block clears both on every return path, including early
				// failures.
				WakeLockHelper wakeLock = new WakeLockHelper(
						UserRegisterActivity.this, true, true);
				try {
					JalraRioApp.getInstance().setRunning(true);
					messageHelper
							.sendShowMessage(getString(R.string.register_commit_account));
					// Reset before the first request. It is checked after step 1 and again before
					// login, so a cancel recorded on messageHelper stops the chain before the next
					// network step.
					messageHelper.dialogCancelled = false;
					// 1. fetch the business info
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("invitedCode", inviteCode);
					params.put("platformFlag", "zxt");
					params.put("terminalType", "A");
					HttpResponse httpResult = HttpUtil
							.getWithRetry(
									UserRegisterActivity.this,
									ApiUrls.customerIpAddressUrl(),
									params,
									2);
					if (!httpResult.success
							|| ResponseParser
									.isBlankString((String) httpResult.body)) {
						messageHelper
								.sendDismissMessage(getString(R.string.login_feedback_2));
						return;
					}
					// Step 1 succeeds only with flag "1". Its business field is the server address
					// that accountRegisterUrl uses in step 3. On any other flag the same body is
					// parsed again as a simple result to get the message shown.
					Result com = ResponseParser
							.parseIpResult((String) httpResult.body);
					if (!"1".equals(com.flag)) {
						Result simpleResult = ResponseParser
								.parseSimpleResult((String) httpResult.body);

						messageHelper
								.sendMessage(messageHelper.createMessage(1,
										simpleResult.message));
						return;
					}
					String ip = com.business;
					if (messageHelper.dialogCancelled) {
						return;
					}
					// 2. check Captcha
					messageHelper
							.sendTitleMessage(getString(R.string.register_commit_captcha));
					params.clear();
					params.put("mobilePhone", phone);
					params.put("code", captcha);
					httpResult = HttpUtil.getWithRetry(
							UserRegisterActivity.this, ApiUrls
									.verificationCodeUrl(),
							params,
							2);
					if (!httpResult.success
							|| ResponseParser
									.isBlankString((String) httpResult.body)) {
						messageHelper
								.sendDismissMessage(getString(R.string.captcha_is_error));
						return;
					}
					Result res = ResponseParser
							.parseResult((String) httpResult.body);
					// The captcha counts as valid only when flag is "0" and success is "true".
					// Every other case shows the server message and stops before the registration
					// request is sent.
					if ("-1".equals(res.flag)) {
						messageHelper.sendMessage(messageHelper
								.createMessage(1, res.message));
						return;
					}
					if (!"0".equals(res.flag)) {
						messageHelper.sendMessage(messageHelper
								.createMessage(1, res.message));
						return;
					}
					if (!"true".equals(res.success)) {
						messageHelper.sendMessage(messageHelper
								.createMessage(1, res.message));
						return;
					}
					// The same map is cleared and refilled for each step, so no step sends
					// parameters left over from the one before. The phone number serves as both
					// account name and mobile number.
					params.clear();
					params.put("userAccount", phone);
					params.put("mobilePhone", phone);
					params.put("captcha", captcha);
					params.put("invitedCode", inviteCode);
					params.put("pwd", password);
					params.put("name", userName);
					// An unselected province or city is sent as an empty string, not left out.
					params.put("Province",
							selectedProvince == null ? ""
									: selectedProvince.getId());
					params.put("City", selectedCity == null ? "" : selectedCity
							.getId());
					params.put("birthday", bornView.getText().toString().trim());
					// 3. start final registration
					messageHelper
							.sendTitleMessage(getString(R.string.register_commit_begin));
					httpResult = HttpUtil.getWithRetry(
							UserRegisterActivity.this,
							ApiUrls.accountRegisterUrl(ip), params,
							2);
					if (!httpResult.success
							|| ResponseParser
									.isBlankString((String) httpResult.body)) {
						messageHelper
								.sendDismissMessage(getString(R.string.register_feedback_0));
						return;
					}

					Result result = ResponseParser
							.parseMessageResult((String) httpResult.body);
					if (!"1".equals(result.flag)) {
						messageHelper.sendDismissMessage(result.message);
						return;
					}
					if (messageHelper.dialogCancelled) {
						return;
					}
					// Logs in with the new credentials. Only on success does it start AppDoService
					// with that action and close the screen. If starting the service throws, the
					// error is logged and the screen still finishes.
					if (SoftLoginActivity.login(messageHelper, phone,
							password, false, false)) {
						messageHelper.sendDismissMessage(null);
						messageHelper.sendEmptyMessage(2);
						try {
							startService(new Intent(
									"com.jalrario.updata.sucess")
									.setClass(JalraRioApp.getInstance(),
											AppDoService.class));
						} catch (Exception e) {
							e.printStackTrace();
							Logger.log("startService报错");
						}
						finish();
					} else {
						messageHelper.sendDismissMessage(null);
					}

				} finally {
					JalraRioApp.getInstance().setRunning(false);
					wakeLock.releaseWakeLock();
				}
			}
		}).start();
	}

	/**
	 * Returns true when every character is a digit, an ASCII letter or an underscore. The regex
	 * uses '*', so an empty string also matches.
	 */
	private boolean isAlphaNumeric(String str) {
		String regex = "[0-9a-zA-Z_]*";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(str);
		if (m.matches()) {
			return true;
		} else
			return false;
	}

	/**
	 * Copies all form fields into the activity fields that submitRegistration reads, then checks
	 * them in order and stops at the first failure with a toast. An empty name passes; a name
	 * longer than 20 characters after trimming is rejected. The phone must be 11 characters
	 * starting with "1" (for example "13800000000"). A captcha is required, and the password needs
	 * at least 6 characters. The watcher already caps it at 20.
	 */
	private void validateAndSubmit() {
		captcha = captchaView.getText().toString();
		password = pwdView.getText().toString();
		inviteCode = inviteCodeView.getText().toString();
		phone = phoneView.getText().toString();
		userName = newNameView.getText().toString().trim();
		if (!TextUtils.isEmpty(userName)){
			if(userName.length()>20){
				ToastUtil.showToast(UserRegisterActivity.this,
						R.string.name_limit);
				return;
			}
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtil
					.showToast(UserRegisterActivity.this, R.string.input_phone_num);
			return;
		}
		if (phone.length() != 11 || !phone.startsWith("1")) {
			ToastUtil.showToast(UserRegisterActivity.this, R.string.phone_error);
			return;
		}
		if (TextUtils.isEmpty(captcha)) {
			ToastUtil.showToast(UserRegisterActivity.this,
					getString(R.string.input_captcha));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showToast(UserRegisterActivity.this,
					getString(R.string.reg_no_pass));
			return;
		}
		if (password.length() < 6) {
			ToastUtil.showToast(UserRegisterActivity.this,
					getString(R.string.reg_no_pass_length));
			return;
		}
		submitRegistration();
	}

	/**
	 * Applies the same phone rule as validateAndSubmit before asking for an SMS code. It also
	 * stores the number in the phone field.
	 */
	private void requestCaptcha() {
		phone = phoneView.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil
					.showToast(UserRegisterActivity.this, R.string.input_phone_num);
			return;
		}

		if (phone.length() == 11 && phone.startsWith("1")) {
			sendCaptcha(phone);
		} else {
			ToastUtil.showToast(this, R.string.phone_error);
		}
	}

	/**
	 * Creates a daemon Timer that ticks once a second after a one-second delay. Each tick
	 * decrements countdown and posts MSG_COUNTDOWN. The tick that reaches 0 posts
	 * MSG_STOP_COUNTDOWN instead. Starting from 60, the button first reads 59 and is re-enabled on
	 * the 60th tick.
	 */
	private void startCountdown() {
		countdownTimer = new Timer(true);
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				countdown--;
				messageHandler
						.sendEmptyMessage(countdown == 0 ? MSG_STOP_COUNTDOWN
								: MSG_COUNTDOWN);
			}
		};
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * Cancels and drops both timer objects and sets countdown back to 60. This makes it safe to
	 * call more than once, from the stop message and again from onDestroy.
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
		countdown = 60;
	}

	/**
	 * Requests an SMS captcha on a worker thread while the progress dialog shows. Flag -1 only
	 * shows the server message. Flag 0 shows the message, hands the result to inviteHandler so a
	 * returned invite code can fill the form, and posts 2 (MSG_START_COUNTDOWN) to lock the
	 * button. Any other flag shows nothing. The progress dialog is dismissed on every path.
	 */
	private void sendCaptcha(final String phone) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNoNetwork(this);
			return;
		}
		messageHelper.sendShowMessage(JalraRioApp.getInstance().getResources()
				.getString(R.string.get_captcha));
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobilePhone", phone);
				params.put("platformFlag", "zxt");
				HttpResponse httpResult = HttpUtil.getWithRetry(
						UserRegisterActivity.this, ApiUrls
								.smsVerificationCodeUrl(), params,
						2);
				if (!httpResult.success
						|| TextUtils.isEmpty((String) httpResult.body)) {
					messageHandler
							.sendMessage(messageHandler.obtainMessage(
									3,
									getString(R.string.register_commit_check_captcha)));
				} else {
					CodeResult codeResult = ResponseParser
							.parseCodeResult((String) httpResult.body);
					if (-1 == codeResult.flag) {
						messageHandler.sendMessage(messageHandler.obtainMessage(3,
								codeResult.message));
					} else if (codeResult.flag == 0) {
						messageHandler.sendMessage(messageHandler.obtainMessage(3,
								codeResult.message));
						inviteHandler.sendMessage(inviteHandler.obtainMessage(1,
								codeResult));
						messageHandler.sendEmptyMessage(2);
					}
				}
				messageHelper.sendDismissMessage(null);
			}
		}).start();
	}

	/**
	 * Main-thread receiver for UI updates posted by worker threads and the countdown timer. Some
	 * callers pass the raw numbers 3 and 4, which equal MSG_INFO and MSG_SET_BS.
	 */
	private SafeHandler messageHandler = new SafeHandler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_INFO:
							ToastUtil.showToast(UserRegisterActivity.this, (String) msg.obj);
							return false;
						case MSG_SET_BS:
							inviteNameView.setText((String) msg.obj);
							return false;
						case MSG_SET_NULL_BS:
							getNameButton.setVisibility(View.GONE);
							return false;
						case MSG_COUNTDOWN:
							getCodeButton.setText(countdown
									+ getString(R.string.chenage_phone_code_sgain));
							return false;
						case MSG_STOP_COUNTDOWN:
							// Must run before the button is re-enabled, so that countdown is back
							// at 60 when the next start begins.
							stopCountdown();
							getCodeButton.setText(getString(R.string.get_verification_code));
							getCodeButton.setEnabled(true);
							getCodeButton.setBackgroundResource(R.drawable.selector_bg_btn_register);
							getCodeButton.setTextColor(JalraRioApp.getInstance()
									.getResources()
									.getColorStateList(R.color.selector_bg_get_capture));
							return false;
						case MSG_START_COUNTDOWN:
							startCountdown();
							getCodeButton.setEnabled(false);
							getCodeButton.setBackgroundResource(R.drawable.bg_white_round);
							getCodeButton.setTextColor(JalraRioApp.getInstance()
									.getResources()
									.getColor(R.color.text_with_white_background));
							return false;
					}
					return false;
				}
			});

	/**
	 * Message codes understood by messageHandler; countdown messages use 0 to 2.
	 */
	private static final int MSG_INFO = 3;
	private static final int MSG_SET_BS = 4;
	private static final int MSG_SET_NULL_BS = 5;
	private static final int MSG_START_COUNTDOWN = 2;
	private static final int MSG_STOP_COUNTDOWN = 0;
	private static final int MSG_COUNTDOWN = 1;

	private int registerType;
	private final int TYPE_ZERO = 0;
	private final int TYPE_ONE = 1;
	private final int TYPE_TWO = 2;
	private final int TYPE_THREE = 3;
	private final int TYPE_FOUR = 4;
	private final int TYPE_FIVE = 5;

	/**
	 * Message 1 fills the invite code and shows the inviter name, but only when the server
	 * returned a non-blank invitedCode. Message 2 clears the name label.
	 */
	private SafeHandler inviteHandler = new SafeHandler(
			new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
						case 1:
							CodeResult res = (CodeResult) msg.obj;
							if (!ResponseParser.isBlankString(res.invitedCode)) {
								inviteCodeView.setText(res.invitedCode);
								inviteNameView.setText(res.FNAME);
								inviteNameView.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							inviteNameView.setText("");
							break;
					}
					return false;
				}
			});

	/**
	 * Holds the last confirmed birth date, so the date picker opens on it the next time.
	 */
	final Calendar calendar = Calendar.getInstance();

	/**
	 * Looks up the organization behind an invite code on a worker thread. A failed or blank
	 * response clears the name label through both handlers. Flag "1" shows the FNAME, or an empty
	 * label if there is none. When a name is found, the get-name button is also hidden. Any other
	 * flag shows the returned FNAME as a toast, if data exists, and clears the label.
	 */
	private void queryInviteCode(String code) {
		if (ResponseParser.isBlankString(code)) {
			ToastUtil.showToast(this, R.string.input_merchant_code);
			return;
		}
		final String code2 = code;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("invitedCode", code2);
				HttpResponse httpResult = HttpUtil.getWithRetry(
						UserRegisterActivity.this,
						ApiUrls.organizationInfoUrl(), params,
						2);
				if (!httpResult.success
						|| ResponseParser
								.isBlankString((String) httpResult.body)) {
					messageHandler.sendMessage(messageHandler.obtainMessage(4,
							""));
					inviteHandler.sendMessage(inviteHandler
							.obtainMessage(2));
					return;
				}

				OrganizationInfo oi = ResponseParser
						.parseOrganizationInfo((String) httpResult.body);
				if ("1".equals(oi.getFlag())) {
					Organization o = oi.getData();
					if (o == null || TextUtils.isEmpty(o.getFNAME())) {
						messageHandler.sendMessage(messageHandler
								.obtainMessage(MSG_SET_BS, ""));
					} else {
						messageHandler.sendMessage(messageHandler
								.obtainMessage(MSG_SET_BS, o.getFNAME()));
						messageHandler.sendEmptyMessage(MSG_SET_NULL_BS);
					}
				} else {
					if (oi.getData() != null) {
						messageHandler.sendMessage(messageHandler.obtainMessage(
								MSG_INFO, oi.getData().getFNAME()));
					}
					inviteHandler.sendMessage(inviteHandler
							.obtainMessage(2));
				}
			}
		}).start();
	}

	/**
	 * Shows cached cities if any exist. Otherwise it needs a selected province and fetches that
	 * province's cities, tagged with TAG so the loading dialog's cancel can abort the request.
	 * Choosing a new province clears the cache, which forces a new fetch here. An empty or failed
	 * response only closes the loading dialog.
	 */
	private void loadCities() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNoNetwork(this);
			return;
		}
		if (cities == null) {
			cities = new ArrayList<City>();
		}
		if (!cities.isEmpty()) {
			showCityPicker();
		} else {
			if (selectedProvince == null) {
				ToastUtil.showToast(getString(R.string.reg_no_provice));
				return;
			}
			getLoadingDialog().show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(
					"provinceID",
					selectedProvince.getId());
			RequestManager2.getInstance(JalraRioApp.getInstance()).request(
					ApiUrls.allCityUrl(), CityData.class, TAG, params,
					new RequestManager2.RequestCallback() {
						@Override
						public <T> void onAccessComplete(boolean success,
								T result, VolleyError error, String msg) {
							// hide progress dialog
							dismissLoading();
							if (success && result instanceof CityData) {
								CityData cityResult = (CityData) result;
								if (cityResult.getValue() != null
										&& !cityResult.getValue().isEmpty()) {

									addCities(cityResult.getValue());
									showCityPicker();
								}
							}
						}
					});
		}
	}

	/**
	 * Appends to the cached list rather than replacing it. loadCities calls this only when the
	 * list is empty.
	 */
	private void addCities(List<City> data) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			City city = data.get(i);
			cities.add(city);
		}
	}

	/**
	 * Builds a new dialog each time, because the city list changes with the province. Side margins
	 * are twice the x5 dimension, and the bottom padding is one x5. Picking a city stores it,
	 * shows its name and closes the dialog.
	 */
	private void showCityPicker() {
		cityDialog = new JalraRioDialog(this);
		cityDialog.setTitleText(getString(R.string.reg_no_city));
		LinearLayout contentLayout = cityDialog.getCleanContentView();
		int bottom = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		int sideMargins = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		contentLayout.setPadding(0, 0, 0, bottom);
		LinearLayout rootView = cityDialog.getRootView();
		RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootView
				.getLayoutParams();
		rootParams.rightMargin = rootParams.leftMargin = 2 * sideMargins;
		rootView.setLayoutParams(rootParams);
		View view = View.inflate(this, R.layout.view_province, null);
		IndexableStickyListView indexableStickyListView = (IndexableStickyListView) view
				.findViewById(R.id.indexListView);
		indexableStickyListView.setAdapter(new CarSeriesAdapter2(this));

		indexableStickyListView.bindDatas((List) cities,
				new com.library.indexablelistview.IndexHeaderEntity[0]);

		indexableStickyListView
				.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
					@Override
					public void onItemClick(View view,
							com.library.indexablelistview.IndexEntity indexableEntity) {
						if (indexableEntity instanceof City) {
							selectedCity = ((City) indexableEntity);
							cityView.setText(selectedCity.getName());
							if (cityDialog != null) {
								cityDialog.dismiss();
							}
							cityDialog = null;
						}
					}
				});

		cityDialog.setInnerContent(view);
		cityDialog.setNegativeButton(R.string.close, null);
		cityDialog.show();
	}

	/**
	 * Works like loadCities without the province check. Provinces are fetched once and kept for
	 * the life of the activity.
	 */
	private void loadProvinces() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNoNetwork(this);
			return;
		}
		if (provinces == null) {
			provinces = new ArrayList<Province>();
		}
		if (!provinces.isEmpty()) {
			showProvincePicker();
		} else {
			getLoadingDialog().show();
			HashMap<String, String> params = new HashMap<String, String>();
			RequestManager2.getInstance(JalraRioApp.getInstance()).request(
					ApiUrls.allProvinceUrl(), ProvinceData.class, TAG, params,
					new RequestManager2.RequestCallback() {
						@Override
						public <T> void onAccessComplete(boolean success,
								T result, VolleyError error, String msg) {
							// hide progress dialog
							dismissLoading();
							if (success && result instanceof ProvinceData) {
								ProvinceData provinceResult = (ProvinceData) result;
								if (provinceResult.getValue() != null
										&& !provinceResult.getValue()
												.isEmpty()) {

									addProvinces(provinceResult.getValue());
									showProvincePicker();
								}
							}
						}
					});
		}
	}

	private void addProvinces(List<Province> data) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			Province mProvince = data.get(i);
			provinces.add(mProvince);
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Created on first use. Cancelling it aborts every request tagged with TAG, which both the
	 * province and city loaders use.
	 */
	private LoadingDialog getLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog
					.setCancelListener(new LoadingDialog.CancelListener() {
						@Override
						public void dialogCancleListener() {
							// stop task if needed
							RequestManager2.getInstance(JalraRioApp.getInstance())
									.cancel(TAG);
						}
					});
		}
		return loadingDialog;
	}

	/**
	 * The dialog is built once and reused, since the province list is filled only once before the
	 * first call. Picking a province resets the chosen city and empties the city cache, so the
	 * next city picker loads the new province's cities.
	 */
	private void showProvincePicker() {
		if (provinceDialog == null) {
			provinceDialog = new JalraRioDialog(this);
			provinceDialog.setTitleText(getString(R.string.reg_no_provice));
			LinearLayout contentLayout = provinceDialog
					.getCleanContentView();
			int bottom = (int) JalraRioApp.getInstance().getResources()
					.getDimension(R.dimen.x5);
			int sideMargins = (int) JalraRioApp.getInstance().getResources()
					.getDimension(R.dimen.x5);
			contentLayout.setPadding(0, 0, 0, bottom);
			LinearLayout rootView = provinceDialog.getRootView();
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) rootView
					.getLayoutParams();
			rootParams.rightMargin = rootParams.leftMargin = 2 * sideMargins;
			rootView.setLayoutParams(rootParams);
			View view = View.inflate(this, R.layout.view_car_series, null);
			IndexableStickyListView indexableStickyListView = (IndexableStickyListView) view
					.findViewById(R.id.indexListView);
			indexableStickyListView.setAdapter(new CarSeriesAdapter2(this));

			indexableStickyListView.bindDatas((List) provinces,
					new com.library.indexablelistview.IndexHeaderEntity[0]);

			indexableStickyListView
					.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
						@Override
						public void onItemClick(View view,
								com.library.indexablelistview.IndexEntity indexableEntity) {
							if (indexableEntity instanceof Province) {
								selectedProvince = ((Province) indexableEntity);
								provinceView.setText(selectedProvince
										.getName());
								cityView.setText("");
								selectedCity = null;
								if (cities != null) {
									cities.clear();
								} else {
									cities = new ArrayList<City>();
								}
								provinceDialog.dismiss();
							}
						}
					});

			provinceDialog.setInnerContent(view);
			provinceDialog.setNegativeButton(R.string.close, null);

		}
		if (!provinceDialog.isShowing()) {
			provinceDialog.show();
		}
	}

	/**
	 * The positive button reads the picker, stores the date in calendar and shows it as
	 * year/month/day. DatePicker months start at 0, so 0 becomes "1", for example "2000/1/15". The
	 * negative button does nothing beyond closing the dialog.
	 */
	private void showBirthPicker(View v) {
		if (v == null) {
			return;
		}
		bornDialog = new DatePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, null,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		bornDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
				JalraRioApp.getInstance().getResources()
						.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		bornDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, JalraRioApp
				.getInstance().getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = bornDialog.getDatePicker();
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();

						calendar.set(year, month, day);
						bornView.setText(year + "/" + (month + 1) + "/" + day);
					}
				});
		bornDialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one btn_scan uses to start the capture screen. A valid scan
		// replaces the invite code field; an invalid one shows an error and leaves the field as it
		// was.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String code = data.getStringExtra("code");
			// scanned invite codes are "ZXT_000:" followed by a 3-character code
			if (!TextUtils.isEmpty(code) && code.startsWith("ZXT_000:")) {
				code = code.substring(8, code.length());
				// Example: "ZXT_000:A12" gives "A12" and is accepted; "ZXT_000:A1" gives a
				// 2-character code and is rejected.
				if (code.length() != 3) {
					messageHandler.sendMessage(messageHandler.obtainMessage(3,
							getString(R.string.invitation_is_error)));
					return;
				}
				inviteCodeView.setText(code);
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(3,
						getString(R.string.invitation_is_error)));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the views that initViews wired by hand. btn_get_name has no action here; lookups go
	 * through btn_get_name1 in onViewClock.
	 */
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.btn_sunmit:
			validateAndSubmit();
			break;
		case R.id.btn_get_name:
			break;
		case R.id.btn_scan:
			startActivityForResult(new Intent(this, JalrarioCaptureActivity.class), 1);
			break;
		case R.id.btn_get_code:
			requestCaptcha();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown Timer, so its daemon thread stops posting to the handler after the
		// screen is gone.
		stopCountdown();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Handles the views bound with annotations: the invite lookup, the province and city pickers,
	 * and the birth date picker.
	 */
	@OnClick({R.id.btn_get_name1, R.id.ll_province, R.id.ll_city, R.id.ll_born})
	public void onViewClock(View v){
		switch (v.getId()){
			case R.id.btn_get_name1:
				queryInviteCode(inviteCodeView.getText().toString());
				break;
			case R.id.ll_province:
				loadProvinces();
				break;
			case R.id.ll_city:
				loadCities();
				break;
			case R.id.ll_born:
				showBirthPicker(v);
				break;
		}
	}
}
