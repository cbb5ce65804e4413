/*
 * Shows the logged-in user's stored profile and lets them edit it, link an invitation code, and
 * log out. Profile data comes from SoftUserManager's SoftRegisterInfo, which showUserInfo reads
 * and renders each time the screen resumes or refreshes. The right title button switches between
 * read-only and edit mode, and saving sends name, birthday and the selected province and city IDs
 * through RequestManager2. The province list is fetched once and kept. The city list is fetched
 * for the chosen province and cleared whenever the province changes. Invitation-code lookup and
 * submit run on plain worker threads and reach the views only by posting messages to mainHandler
 * and hintHandler.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.jalrario.bean.BaseInfo;
import com.jalrario.bean.City;
import com.jalrario.bean.CityData;
import com.jalrario.bean.GetIdsInfo;
import com.jalrario.bean.Ids;
import com.jalrario.bean.Province;
import com.jalrario.bean.ProvinceData;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;
import com.jalrario.widget.JalraRioDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private final int mode = 1;
	@BindView(R.id.et_name) EditText userNameView;
	/**
	 * Read-only display of the stored user name. userNameView is the editable copy, and
	 * showUserInfo fills both from UserName.
	 */
	private TextView userNameTextView;
	/**
	 * The title bar's title3 view, used here as the submit button for an invitation code.
	 */
	private TextView submitButton;
	private TextView accountCodeView;
	@BindView(R.id.tv_birthday) TextView birthdayView;
	private TextView merchantNameView;
	private TextView getNameButton;
	private TextView userPhoneView;
	private EditText merchantCodeView;
	private LinearLayout scanButton;
	private BroadcastReceiver userInfoReceiver;
	/**
	 * Snapshot of the stored account. It is re-read in showUserInfo, submitInvitation and the
	 * broadcast receiver, and saveUserInfo writes the saved values into it after a successful
	 * save.
	 */
	private SoftRegisterInfo softRegisterInfo;
	/**
	 * Merchant id found by the last successful code lookup, sent as newIdsID on submit when not
	 * empty. Any edit to the code field resets it to "", and a failed lookup sets it to null, so a
	 * stale id never goes out with a different code.
	 */
	private String pendingIdsId;
	@BindView(R.id.tv_province) TextView provinceView;
	@BindView(R.id.tv_city) TextView cityView;
	/**
	 * Filled once by requestProvinces and then reused for the life of the activity.
	 */
	private ArrayList<Province> provinces;
	/**
	 * Holds the cities of the currently selected province only. Choosing another province clears
	 * it, so the next city tap fetches again.
	 */
	private ArrayList<City> cities;
	private JalraRioDialog provinceDialog;
	private JalraRioDialog cityDialog;
	private LoadingDialog progressDialog;
	/**
	 * Seeded from stored info in showUserInfo or set by a dialog pick. saveUserInfo sends its id,
	 * or "" when null.
	 */
	private Province selectedProvince;
	private City selectedCity;
	@BindView(R.id.rl_account) RelativeLayout accountLayout;
	@BindView(R.id.rl_phone) RelativeLayout phoneLayout;
	@BindView(R.id.rl_code) RelativeLayout codeLayout;
	@BindView(R.id.rl_merchant) RelativeLayout merchantLayout;
	@BindView(R.id.ll_birthday) LinearLayout birthdayLayout;
	@BindView(R.id.ll_province) LinearLayout provinceLayout;
	@BindView(R.id.ll_city) LinearLayout cityLayout;
	@BindView(R.id.change_phone) TextView changePhoneView;
	@BindView(R.id.btn_text_right) TextView rightButton;

	/**
	 * Progress handler that is passed to SoftLoginActivity.login during the re-login after a
	 * successful submit.
	 */
	private ProgressDialogHandler messageHandler;
	/**
	 * Tag for the province and city fetches, so cancelling the loading dialog cancels exactly
	 * those requests.
	 */
	private static final String requestTag = "UserInfoActivity";

	/**
	 * Looks up the merchant behind an invitation code. A blank code is rejected on the calling
	 * thread. Otherwise a worker thread queries the server and ends in one of three ways. Result
	 * "1" with a non-empty name shows the name, keeps its id and hides the get-name button. Any
	 * other result clears the name and id and toasts the server message. A failed request, a blank
	 * body, or "1" without a name clears both silently.
	 */
	private void queryInvitedCode(final String invitationCode) {
		if (ResponseParser.isBlankString(invitationCode)) {
			ToastUtil.showToast(this, getString(R.string.invitation_is_error));
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("invitedCode", invitationCode);
				HttpResponse response = HttpUtil.getWithRetry(UserInfoActivity.this, ApiUrls.idsInfoUrl(), params, 2);
				if (response.success && !ResponseParser.isBlankString((String) response.data)) {
					GetIdsInfo ids = ResponseParser.parseIdsInfo((String) response.data);
					if ("1".equals(ids.getResult())) {
						Ids info = ids.getValue();
						if (info != null && !TextUtils.isEmpty(info.getIdsName())) {
							// Views are only touched through mainHandler, because this runs on the
							// worker thread.
							mainHandler.sendMessage(mainHandler.createMessage(MSG_UPDATE_NAME, info.getIdsName()));
							pendingIdsId = info.getIdsId();
							// The code is now resolved, so the get-name button is hidden until the
							// code text changes again.
							hintHandler.sendEmptyMessage(HINT_CODE);
							return;
						}
					} else {
						pendingIdsId = null;
						mainHandler.sendMessage(mainHandler.createMessage(MSG_UPDATE_NAME, ""));
						mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, ids.getMessage()));
						return;
					}
				}
				// Reached on network failure, an empty body, or a "1" result with no usable name.
				pendingIdsId = null;
				mainHandler.sendMessage(mainHandler.createMessage(MSG_UPDATE_NAME, ""));
			}
		}).start();
	}

	/**
	 * Appends to provinces, which must already exist; requestProvinces creates it before any
	 * fetch.
	 */
	private void addProvinces(List<Province> list) {
		for (int i = 0, size = list.size(); i < size; i++) {
			provinces.add(list.get(i));
		}
	}

	/**
	 * Message codes for mainHandler. HINT_CODE also uses 1, but it goes to the separate
	 * hintHandler, so the two never meet.
	 */
	private static final int MSG_UPDATE_NAME = 1;
	private static final int MSG_SHOW_TOAST = 0;
	private static final int MSG_SHOW_INFO = 2;

	/**
	 * Receives results posted from the worker threads and applies them to views. Returning false
	 * leaves nothing else to handle the message.
	 */
	private SafeHandler mainHandler = new SafeHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPDATE_NAME:
					merchantNameView.setText((String) msg.obj);
					break;
				// Sent after a successful submit. It hides the scan and submit controls, locks the
				// code field, and then re-renders from the stored account.
				case MSG_SHOW_INFO:
					scanButton.setVisibility(View.INVISIBLE);
					submitButton.setVisibility(View.GONE);
					msgLayout.setVisibility(View.VISIBLE);
					merchantCodeView.setFocusable(false);
					merchantCodeView.setFocusableInTouchMode(false);

					showUserInfo();
					break;
				case MSG_SHOW_TOAST:
					ToastUtil.showToast(getApplicationContext(), (String) msg.obj);
					break;
			}
			return false;
		}
	});

	private void initViews() {
		title.setText(R.string.user_info);
		submitButton = (TextView) findViewById(R.id.title3);
		submitButton.setText(R.string.submit);
		submitButton.setOnClickListener(this);

		rightButton.setVisibility(View.VISIBLE);
		setReadOnlyMode();
		findViewById(R.id.btn_logout).setOnClickListener(this);
		userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
		merchantCodeView = (EditText) findViewById(R.id.tv_merchant_code);
		// Fires for every change to the code, including typing, a scanned result, and showUserInfo
		// filling in a stored code. Each change re-shows the get-name button and forgets the
		// previous lookup's id. The merchant name is blanked only when the account has no stored
		// IdsName, so a stored merchant name stays visible.
		merchantCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getNameButton.setVisibility(View.VISIBLE);
				pendingIdsId = "";
				if (softRegisterInfo != null && ResponseParser.isBlankString(softRegisterInfo.IdsName)) {
					mainHandler.sendMessage(mainHandler.createMessage(MSG_UPDATE_NAME, ""));
				}
			}
		});
		scanButton = (LinearLayout) findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(this);
		getNameButton = (TextView) findViewById(R.id.btn_get_name);
		getNameButton.setOnClickListener(this);
		merchantNameView = (TextView) findViewById(R.id.tv_merchant_name);
		changePhoneView.setOnClickListener(this);
		accountCodeView = (TextView) findViewById(R.id.tv_account_code);
		userNameTextView = (TextView) findViewById(R.id.tv_user_name);
		findViewById(R.id.change_name).setOnClickListener(this);
	}

	/**
	 * Appends to cities, which showCityDialog or the province pick has already created.
	 */
	private void addCities(List<City> list) {
		for (int i = 0, size = list.size(); i < size; i++) {
			cities.add(list.get(i));
		}
	}

	/**
	 * Re-reads the stored account and returns without touching any view when there is none. An
	 * account without an invitation code gets an editable code field and the submit button. One
	 * with a code gets the code shown and locked. Province and city are restored only when both
	 * the name and the id are non-blank; otherwise the previous selection and text stay.
	 */
	private void showUserInfo() {
		softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
		if (softRegisterInfo == null) {
			return;
		}
		userPhoneView.setText(softRegisterInfo.MobilePhone);
		userNameTextView.setText(softRegisterInfo.UserName);
		if (TextUtils.isEmpty(softRegisterInfo.invitedCode)) {
			scanButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.GONE);
			merchantCodeView.setFocusableInTouchMode(true);
			merchantCodeView.setFocusable(true);
			if (msgLayout != null) {
				msgLayout.setVisibility(View.GONE);
			}
		} else {
			scanButton.setVisibility(View.GONE);
			merchantCodeView.setText(softRegisterInfo.invitedCode);
			submitButton.setVisibility(View.GONE);
			msgLayout.setVisibility(View.GONE);

			merchantCodeView.setFocusable(false);
			merchantCodeView.setFocusableInTouchMode(false);
			// Must come after setText above, because that setText triggers the watcher, which
			// makes this button visible again.
			getNameButton.setVisibility(View.GONE);
			if (msgLayout != null) {
				msgLayout.setVisibility(View.GONE);
			}
		}
		merchantNameView.setText(softRegisterInfo.IdsName);
		accountCodeView.setText(softRegisterInfo.UserAccount);
		if (!ResponseParser.isBlankString(softRegisterInfo.Province)
				&& !ResponseParser.isBlankString(softRegisterInfo.ProvinceID)) {
			// When the selection came from a dialog pick, this instance is an entry of the cached
			// list, so setName and setId write into that entry.
			if (selectedProvince == null) {
				selectedProvince = new Province(softRegisterInfo.ProvinceID, softRegisterInfo.Province);
			} else {
				selectedProvince.setName(softRegisterInfo.Province);
				selectedProvince.setId(softRegisterInfo.ProvinceID);
			}
			provinceView.setText(softRegisterInfo.Province);
		}
		if (!ResponseParser.isBlankString(softRegisterInfo.City)
				&& !ResponseParser.isBlankString(softRegisterInfo.CityID)) {
			if (selectedCity == null) {
				selectedCity = new City(softRegisterInfo.CityID, softRegisterInfo.City);
			} else {
				selectedCity.setId(softRegisterInfo.CityID);
				selectedCity.setName(softRegisterInfo.City);
			}
			cityView.setText(softRegisterInfo.City);
		}
		userNameView.setText(softRegisterInfo.UserName);
		birthdayView.setText(softRegisterInfo.birthday);
	}

	private static final int HINT_CODE = 1;
	private SafeHandler hintHandler = new SafeHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case HINT_CODE:
					getNameButton.setVisibility(View.GONE);
					break;
			}
			return false;
		}
	});

	/**
	 * Validates the code and the network on the UI thread, then reloads the stored account for its
	 * credentials. A worker thread then posts the user id, account, password, code and optional
	 * merchant id. On result "1" it shows the update text, logs in again with the stored
	 * credentials, and posts MSG_SHOW_INFO to lock the code section.
	 */
	private void submitInvitation() {
		final String invitationCode = merchantCodeView.getText().toString();
		if (ResponseParser.isBlankString(invitationCode)) {
			ToastUtil.showToast(this, getString(R.string.invitation_is_error));
			return;
		}
		if (!NetworkUtils.isNetworkConnected(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();

		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", softRegisterInfo.UserID);
				params.put("userAccount", softRegisterInfo.UserAccount);
				params.put("userPwd", softRegisterInfo.Pwd);
				params.put("invitedCode", invitationCode);
				// Present only when the current code was resolved by a successful lookup after its
				// last edit.
				if (!TextUtils.isEmpty(pendingIdsId)) {
					params.put("newIdsID", pendingIdsId);
				}

				HttpResponse response = HttpUtil.postForResult(UserInfoActivity.this, ApiUrls.updateUserIdsIdUrl(), params, 2);
				if (response.success && !ResponseParser.isBlankString((String) response.data)) {
					BaseInfo base = ResponseParser.parseBaseInfo((String) response.data);
					mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, base.message));
					if ("1".equals(base.result)) {
						messageHandler.sendShowMessage(getString(R.string.update_user_info));
						SoftLoginActivity.login(messageHandler, softRegisterInfo.UserAccount, softRegisterInfo.Pwd, false, false);
						mainHandler.sendEmptyMessage(MSG_SHOW_INFO);
						return;
					}
					mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, base.message));
				} else {
					// On a failed request, the response data itself is shown as the toast text.
					mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, (String) response.data));
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_get_name:
				queryInvitedCode(merchantCodeView.getText().toString());
				break;
			case R.id.title3:
				submitInvitation();
				break;
			case R.id.btn_logout:
				showLogoutDialog();
				break;
			// Request code 1 is the one onActivityResult checks for the scanned invitation code.
			case R.id.btn_scan:
				startActivityForResult(new Intent(this, JalrarioCaptureActivity.class)
						.putExtra(JalrarioCaptureActivity.TYPE_KEY, JalrarioCaptureActivity.MODE_RESULT), 1);
				break;
			case R.id.change_phone:
				startActivity(new Intent(this, ChangePhoneActivity.class));
				break;
			case R.id.change_name:
				startActivity(new Intent(this, ChangeNameActivity.class));
				break;
		}
	}

	/**
	 * On confirm, logs out through SoftUserManager and clears the saved account and password
	 * preferences. It then broadcasts refreshMainPageAction so the main page updates, and
	 * finishes. Cancel only closes the dialog.
	 */
	private void showLogoutDialog() {
		final JalraRioDialog dialog = new JalraRioDialog(this);
		dialog.setTitle(R.string.delete_title);
		dialog.setMessage(R.string.user_logout);
		dialog.setPositiveButton(R.string.ok, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.dismiss();
				SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						JalraRioApp.getInstance()).edit();
				// The same editor is reused; each commit writes synchronously.
				editor.putString("now_account", null).commit();
				editor.putString("now_pwd", null).commit();
				sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
				finish();
			}
		});
		dialog.setNegativeButton(R.string.cancel, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface di, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		messageHandler = new ProgressDialogHandler(this, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The callback reads the field, which is assigned only after the
				// ProgressDialogHandler constructor returns, so a message arriving earlier is
				// skipped.
				if (messageHandler != null) {
					messageHandler.processMessage(msg);
				}
				return false;
			}
		});
		initViews();
		userInfoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
				if (softRegisterInfo == null) {
					finish();
				}
			}
		};
		registerReceiver(userInfoReceiver, new IntentFilter(DeviceActivity.refreshAction));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (userInfoReceiver != null) {
			unregisterReceiver(userInfoReceiver);
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (hintHandler != null) {
			hintHandler.removeCallbacksAndMessages(null);
		}
		RequestManager2.getInstance(JalraRioApp.getInstance()).cancel("setUserInfo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		showUserInfo();
	}

	@OnClick(R.id.btn_text_right)
	void rightButtonClicked() {
		if (TextUtils.equals(getResources().getString(R.string.save), rightButton.getText())) {
			saveUserInfo();
		} else {
			setEditMode();
		}

	}

	/**
	 * Locks the name field and the birthday, province and city rows, and enables the change-phone
	 * link. The row backgrounds mark the read-only state.
	 */
	private void setReadOnlyMode() {
		rightButton.setText(getResources().getString(R.string.edit));
		userNameView.setFocusable(false);
		userNameView.setFocusableInTouchMode(false);
		//视图设为只读
		accountLayout.setBackgroundResource(R.drawable.bg_white_round);
		phoneLayout.setBackgroundResource(R.drawable.bg_white_round);
		codeLayout.setBackgroundResource(R.drawable.bg_white_round);
		merchantLayout.setBackgroundResource(R.drawable.bg_white_round);
		changePhoneView.setClickable(true);
		birthdayLayout.setClickable(false);
		provinceLayout.setClickable(false);
		cityLayout.setClickable(false);
	}

	/**
	 * The reverse of setReadOnlyMode: it unlocks the name (and focuses it) and the birthday,
	 * province and city rows, and disables change-phone while editing.
	 */
	private void setEditMode() {
		rightButton.setText(getResources().getString(R.string.save));
		userNameView.setFocusableInTouchMode(true);
		userNameView.setFocusable(true);
		userNameView.requestFocus();
		//视图设为可编辑
		accountLayout.setBackgroundResource(R.drawable.bg_white_alpha_60_percent_round);
		phoneLayout.setBackgroundResource(R.drawable.bg_white_alpha_60_percent_round);
		codeLayout.setBackgroundResource(R.drawable.bg_white_alpha_60_percent_round);
		merchantLayout.setBackgroundResource(R.drawable.bg_white_alpha_60_percent_round);
		changePhoneView.setClickable(false);
		birthdayLayout.setClickable(true);
		provinceLayout.setClickable(true);
		cityLayout.setClickable(true);
	}

	/**
	 * Sends the edited name, birthday and region IDs, tagged "setUserInfo" so onDestroy can cancel
	 * it. An empty city text drops selectedCity. For example, after picking a new province the
	 * city text is cleared, so CityID goes out as "". On result "1" it returns to read-only,
	 * copies the values into softRegisterInfo and re-renders. The server message is toasted
	 * whenever a BaseInfo arrives; a failed request shows nothing.
	 */
	private void saveUserInfo() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			AppUtils.showNetworkError(this);
			return;
		}

		final String name = userNameView.getText().toString();
		final String birthday = birthdayView.getText().toString();
		if (TextUtils.isEmpty(cityView.getText().toString())) {
			selectedCity = null;
		}

		Map<String, String> params = new HashMap<>();
		params.put("userid", softRegisterInfo.UserID);
		params.put("name", name);
		params.put("ProvinceID", selectedProvince == null ? "" : selectedProvince.getId());
		params.put("CityID", selectedCity == null ? "" : selectedCity.getId());
		params.put("Birthday", birthday);
		showProgressDialog();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.updateUserBasicsUrl(),
				BaseInfo.class, "setUserInfo", params, new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean success, T result, VolleyError error, String errorMessage) {
						closeProgressDialog();
						if (success && result instanceof BaseInfo) {
							BaseInfo info = (BaseInfo) result;
							if (TextUtils.equals(info.getResult(), "1")) {
								setReadOnlyMode();
								softRegisterInfo.Province = selectedProvince == null ? "" : selectedProvince.getName();
								softRegisterInfo.City = selectedCity == null ? "" : selectedCity.getName();
								softRegisterInfo.ProvinceID = selectedProvince == null ? "" : selectedProvince.getId();
								softRegisterInfo.CityID = selectedCity == null ? "" : selectedCity.getId();
								softRegisterInfo.UserName = name;
								softRegisterInfo.birthday = birthday;
								showUserInfo();
							}
							ToastUtil.showToast(UserInfoActivity.this, info.getMessage());
						}
					}
				});
	}

	@OnClick(R.id.ll_birthday)
	void showDateDialog() {
		final Calendar calendar = Calendar.getInstance();
		final DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
				null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				JalraRioApp.getInstance().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				JalraRioApp.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						DatePicker picker = dialog.getDatePicker();
						final int year = picker.getYear();
						final int month = picker.getMonth();
						final int day = picker.getDayOfMonth();
						calendar.set(year, month, day);
						birthdayView.setText(year + "/" + (month + 1) + "/" + day);
					}
				});
		dialog.show();
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so it can be called from any callback.
	 */
	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Created lazily and reused. Cancelling it cancels the requests tagged requestTag, which are
	 * the province and city fetches, and not the "setUserInfo" save.
	 */
	private LoadingDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
				@Override
				public void dialogCancleListener() {
					RequestManager2.getInstance(JalraRioApp.getInstance()).cancel(requestTag);
				}
			});
		}

		return progressDialog;
	}

	@OnClick(R.id.ll_province)
	void choiseProvince() {
		requestProvinces();
	}

	@OnClick(R.id.ll_city)
	void choiseCity() {
		showCityDialog();
	}

	/**
	 * Checks the network, then shows cached cities directly. Otherwise it needs a selected
	 * province (stored or picked) and fetches that province's cities by id. The list is shown only
	 * when the result is non-empty; an empty or failed result just closes the loading dialog.
	 */
	private void showCityDialog() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		if (cities == null) {
			cities = new ArrayList<>();
		}
		if (!cities.isEmpty()) {
			showCityList();
			return;
		}
		if (selectedProvince == null) {
			ToastUtil.showToast(getString(R.string.reg_no_provice));
			return;
		}
		getProgressDialog().show();
		Map<String, String> params = new HashMap<>();
		params.put("provinceID", selectedProvince.getId());
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.allCityUrl(), CityData.class, requestTag, params,
				new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean success, T result, VolleyError error, String errorMessage) {
						hideProgressDialog();
						if (success && result instanceof CityData) {
							CityData cityData = (CityData) result;
							if (cityData.getValue() != null && !cityData.getValue().isEmpty()) {
								addCities(cityData.getValue());
								showCityList();
							}
						}
					}
				});
	}

	/**
	 * Builds a new dialog on each call, unlike the province dialog, which is built once. Picking a
	 * city sets selectedCity and its text, then dismisses and drops the dialog. Close has no
	 * listener.
	 */
	private void showCityList() {
		cityDialog = new JalraRioDialog(this);
		cityDialog.setTitleText(getString(R.string.reg_no_city));
		LinearLayout contentLayout = cityDialog.getCleanContentView();
		int margin = (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.x5);
		int leftAndRight = (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.x5);

		contentLayout.setPadding(0, 0, 0, margin);
		LinearLayout contentRootView = cityDialog.getRootView();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentRootView.getLayoutParams();
		// The side margins are twice the x5 dimension on each side, so the list does not touch the
		// screen edges.
		layoutParams.leftMargin = layoutParams.rightMargin = 2 * leftAndRight;
		contentRootView.setLayoutParams(layoutParams);
		View view = View.inflate(this, R.layout.view_province, null);
		IndexableStickyListView listView = (IndexableStickyListView) view.findViewById(R.id.indexListView);
		listView.setAdapter(new CarSeriesAdapter2(this));
		listView.bindDatas(cities, new com.library.indexablelistview.IndexHeaderEntity[0]);
		listView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
			@Override
			public void onItemClick(View v, com.library.indexablelistview.IndexEntity indexable) {
				if (indexable instanceof City) {
					selectedCity = (City) indexable;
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
	 * Same flow as showCityDialog without parameters. The list is fetched at most once, because a
	 * non-empty provinces list always goes straight to showProvinceList.
	 */
	private void requestProvinces() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			AppUtils.showNetworkError(this);
			return;
		}
		if (provinces == null) {
			provinces = new ArrayList<>();
		}
		if (!provinces.isEmpty()) {
			showProvinceList();
			return;
		}
		getProgressDialog().show();
		Map<String, String> params = new HashMap<>();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.allProvinceUrl(), ProvinceData.class,
				requestTag, params, new RequestManager2.RequestCallback() {
					@Override
					public <T> void onAccessComplete(boolean success, T result, VolleyError error, String errorMessage) {
						hideProgressDialog();
						if (success && result instanceof ProvinceData) {
							ProvinceData provinceData = (ProvinceData) result;
							if (provinceData.getValue() != null && !provinceData.getValue().isEmpty()) {
								addProvinces(provinceData.getValue());
								showProvinceList();
							}
						}
					}
				});
	}

	/**
	 * The dialog is built once and reused, since the province list never changes after loading.
	 * Picking a province clears the city text and the cached cities so the next city tap fetches
	 * for the new province. selectedCity is kept, but saveUserInfo drops it because the city text
	 * is now empty. show is skipped when the dialog is already up.
	 */
	private void showProvinceList() {
		if (provinceDialog == null) {
			provinceDialog = new JalraRioDialog(this);
			provinceDialog.setTitleText(getString(R.string.reg_no_provice));
			LinearLayout contentLayout = provinceDialog.getCleanContentView();
			int margin = (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.x5);
			int leftAndRight = (int) JalraRioApp.getInstance().getResources().getDimension(R.dimen.x5);

			contentLayout.setPadding(0, 0, 0, margin);
			LinearLayout contentRootView = provinceDialog.getRootView();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentRootView.getLayoutParams();
			layoutParams.leftMargin = layoutParams.rightMargin = 2 * leftAndRight;
			contentRootView.setLayoutParams(layoutParams);
			View view = View.inflate(this, R.layout.view_car_series, null);
			IndexableStickyListView listView = (IndexableStickyListView) view.findViewById(R.id.indexListView);
			listView.setAdapter(new CarSeriesAdapter2(this));
			listView.bindDatas(provinces, new com.library.indexablelistview.IndexHeaderEntity[0]);
			listView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
				@Override
				public void onItemClick(View v, com.library.indexablelistview.IndexEntity indexable) {
					if (indexable instanceof Province) {
						selectedProvince = (Province) indexable;
						provinceView.setText(selectedProvince.getName());
						cityView.setText("");
						if (cities != null) {
							cities.clear();
						} else {
							cities = new ArrayList<>();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String code = data.getStringExtra("code");
			if (!TextUtils.isEmpty(code) && code.startsWith("ZXT_000:")) {
				code = code.substring(8, code.length());
				if (code.length() != 3) {
					mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, getString(R.string.invitation_is_error)));
					return;
				}
				merchantCodeView.setText(code);
			} else {
				mainHandler.sendMessage(mainHandler.createMessage(MSG_SHOW_TOAST, getString(R.string.invitation_is_error)));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
