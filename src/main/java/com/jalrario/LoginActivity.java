/*
 * Login and registration screen for a car code and password. Button handlers start worker threads
 * that call the server: a code check, a customer address lookup, the login call, a source-ID
 * lookup, a firmware check, a car image request and a callback post. Each worker posts numbered
 * messages to a UI-thread Handler, which updates the ProgressDialog and opens result or
 * confirmation dialogs. The current customer flag is kept in default preferences and in ApiUrls.
 * If the check names a different customer while users are stored, a confirmation wipes the local
 * data and reruns the same flow. On success the screen closes with RESULT_OK and the code as "sn".
 */
package com.jalrario;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.agent.StatsAgent;
import com.jalrario.storage.AddressDao;
import com.jalrario.db.dao.AlarmDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.storage.WInfoDao;
import com.jalrario.apn.MQTTService;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VerifySNInfo;
import com.jalrario.bean.WInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.SoftUpdateService;
import com.jalrario.service.TroubleService;
import com.jalrario.service.WService;
import com.jalrario.service.WinfoService;
import com.jalrario.util.WakeLockHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.widget.WDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so one onClick handles the login, cancel, register and history
 * buttons. The widgets are bound in onCreateView.
 */
@Deprecated
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Code field. Worker threads read it in doRegister and doLogin, and a history pick writes it.
     * Its text is returned as the "sn" extra when login succeeds.
     */
    private AutoCompleteTextView snInput;
    private TextView passwordInput;
    /**
     * Hidden when there are no history accounts, or after the history is cleared.
     */
    private Button historyButton;
    /**
     * Written on the doLogin worker: it is either loaded by account or newly created, then filled
     * by handleLoginResponse and parseUserInfo.
     */
    UserInfo userInfo = null;
    /**
     * Replaced for each login attempt. After handleLoginResponse, its carType and carModel feed
     * the car image request.
     */
    RegisterInfo registerInfo = null;

    /**
     * Created in onCreateView. Apart from its cancel listener, it is changed only through handler
     * messages, so the worker threads never touch it directly.
     */
    ProgressDialog progressDialog;
    HttpRequestTask loginTask;
    /**
     * Played on an input field that was left empty.
     */
    Animation shakeAnimation;

    /**
     * Set to true when each worker starts and cleared when the progress dialog is canceled.
     * doLogin reads it once, after the source-ID requests, so canceling stops the firmware check
     * and the later steps. It is volatile because the UI thread writes it and a worker reads it.
     */
    private volatile boolean running = false;

    /**
     * Created on the UI thread, so the worker threads post every dialog change through it. Codes:
     * 0 shows progress (cancelable), 1 changes the text and blocks cancel, 2 is success and
     * finishes on dismiss, 3 opens the car's registration form with the verified code, 4 is
     * failure and keeps the screen open, 5 and 6 ask to switch customer before registering or
     * logging in.
     */
    private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == 0) {
		progressDialog.setMessage((String) msg.obj);
		progressDialog.setCancelable(true);
		progressDialog.show();
	    } else if (msg.what == 1) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage((String) msg.obj);
	    } else if (msg.what == 2) {
		progressDialog.setCancelable(true);
		progressDialog.dismiss();
		showResultDialog((String) msg.obj, true);
	    } else if (msg.what == 4) {
		// When no user remains stored, a failure resets the customer flag to "000" before the
		// message is shown.
		clearCustomerFlag();
		progressDialog.setCancelable(true);
		progressDialog.dismiss();
		showResultDialog((String) msg.obj, false);
	    } else if (msg.what == 3) {
		progressDialog.dismiss();
		// Request code 10 is matched in onActivityResult, which passes the returned sn on and
		// closes this screen.
		startActivityForResult(new Intent(LoginActivity.this, SoftBindDeiviceActivity.class)
			.putExtra("intent_verify", (VerifySNInfo) msg.obj).putExtra("action_type", 1), 10);
	    } else if (msg.what == 5) {
		progressDialog.setCancelable(true);
		progressDialog.dismiss();
		// Type 0 makes a confirmed switch rerun doRegister; code 6 below passes type 1 so a
		// confirmed switch reruns doLogin.
		showConfirmDialog(getResources().getString(R.string.login_feedback_5), (String) msg.obj, 0); // 大客户切换
	    } else if (msg.what == 6) {
		progressDialog.setCancelable(true);
		progressDialog.dismiss();
		showConfirmDialog(getResources().getString(R.string.login_feedback_5), (String) msg.obj, 1);
	    }
	    super.handleMessage(msg);
	};

    };

    /**
     * Reads the source-ID reply. A leading "1" marks success, and the rest should be a bracketed
     * body. For example, 1["Hsrcid":5] becomes {"Hsrcid":5}, which JSONObject can parse. Each of
     * the six long fields is read in its own try, so a missing key leaves only that field
     * unchanged. The user is saved and returned in every case, unchanged if nothing parsed.
     */
    public static UserInfo parseUserInfo(Context context, String data, UserInfo userInfo) {
	String temp;
	if (!ResponseParser.isEmpty(data) && data.startsWith("1")) {
	    temp = data.substring(1);
	    if (temp.startsWith("[") && temp.endsWith("]")) {
		// Every square bracket is replaced, not just the outer pair, so a nested array inside the
		// body also turns into an object.
		temp = temp.replace("[", "{").replace("]", "}");
		try {
		    JSONObject json = new JSONObject(temp);
		    try {
			userInfo.hsrcid = json.getLong("Hsrcid");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    try {
			userInfo.isrcid = json.getLong("ISrcId");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    try {
			userInfo.vsrcid = json.getLong("VSrcId");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    try {
			userInfo.fSolution = json.getLong("FSolution");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    try {
			userInfo.mSolution = json.getLong("MSolution");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    try {
			userInfo.DeviceWarning = json.getLong("DeviceWarning");
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	}
	// Runs even for empty or unsuccessful data, saving the user as it was passed in.
	UserInfoDao.getInstance(context).saveUser(userInfo);
	return userInfo;
    }

    /**
     * Splits the login reply into fields and picks a message from the status in field 0. The
     * success branch copies fields into userInfo and registerInfo, saves both, and returns the
     * success text. doLogin then decides success by whether userInfo.account is non-empty, not by
     * the returned text.
     */
    public static String handleLoginResponse(Context context, String responseData, UserInfo userInfo,
	    RegisterInfo registerInfo, String largeCustomers) {
	String resultText;

	final String[] resultData = ResponseParser.splitJsonArray(responseData);
	if (resultData == null) {
	    // A reply that does not split gets the generic message, with the raw reply appended in
	    // parentheses when it is not null.
	    resultText = context.getResources().getString(R.string.login_feedback_other)
		    + (responseData == null ? "" : String.format("(%s)", responseData));

	} else {
	    // The tests use contains, so their order matters. "-1" also contains "1", so it must be
	    // tested first. A status such as "10" stops at the "0" branch.
	    if (resultData[0].contains("-1")) {
		resultText = context.getResources().getString(R.string.login_feedback_1_);
	    } else {
		if (resultData[0].contains("-2")) {
		    resultText = context.getResources().getString(R.string.login_feedback_2_);
		} else {
		    if (resultData[0].contains("0")) {
			resultText = context.getResources().getString(R.string.login_feedback_0);
		    } else {
			if (resultData[0].contains("1")) {
			    // Fields 1 to 16 are read without length checks, so a success row is expected to
			    // have at least 17 fields. Fields from 17 up are optional and default to empty or
			    // 0.
			    userInfo.account = resultData[1];
			    userInfo.password = resultData[2];
			    userInfo.idc = resultData[3];
			    userInfo.carType = resultData[4];
			    userInfo.carModel = resultData[16];
			    userInfo.serialNum = resultData[12];
			    userInfo.mac = resultData[10];
			    userInfo.wxzID = resultData.length > 17 ? resultData[17] : "";
			    userInfo.wxzName = resultData.length > 18 ? resultData[18] : "";
			    userInfo.conPhone = resultData.length > 19 ? resultData[19] : "";
			    // Long.parseLong and Integer.parseInt throw NumberFormatException on non-numeric
			    // text. Only field 24 is also checked for emptiness before parsing.
			    userInfo.regTime = resultData.length > 20 ? Long.parseLong(resultData[20]) : 0;
			    userInfo.isAudio = resultData.length > 21 ? Integer.parseInt(resultData[21]) : 0;
			    userInfo.devModeName = resultData.length > 22 ? resultData[22] : "";
			    userInfo.devModeFlag = resultData.length > 23 ? resultData[23] : "";
			    userInfo.isNewCar = resultData.length > 24 && !ResponseParser.isEmpty(resultData[24])
				    ? Integer.parseInt(resultData[24]) : 0;
			    userInfo.modifiedTime = resultData.length > 25 ? Long.parseLong(resultData[25]) : 0;
			    userInfo.callbackData = resultData.length > 26 ? resultData[26] : "";
			    userInfo.name = resultData.length > 27 ? resultData[27] : "";
			    userInfo.lastMaintainTime = resultData[9];
			    userInfo.lastMaintainMileage = resultData.length > 28 ? resultData[28] : "";
			    userInfo.lastInsureTime = resultData.length > 29 ? resultData[29] : "";
			    userInfo.gender = resultData.length > 30 ? resultData[30] : "";
			    userInfo.ID = resultData.length > 31 ? resultData[31] : "";
			    userInfo.orderTime = resultData.length > 32 ? resultData[32] : "";
			    userInfo.supportcc = resultData.length > 33 ? resultData[33] : "";
			    userInfo.mt_name = resultData.length > 34 ? resultData[34] : "";
			    userInfo.supportv = resultData.length > 35 ? resultData[35] : "";
			    if (largeCustomers != null) {// 由登录之前的大客户验证接口获取
				userInfo.large_customers = largeCustomers;
			    }
			    // 由当前时间来作为登录时间
			    if (ResponseParser.isEmpty(userInfo.login_time)) {
				// Kept when already set, so a stored user reloaded by doLogin keeps its earlier
				// login time.
				userInfo.login_time = ResponseParser.currentDateTimeMinute();
			    }

			    UserInfoDao.getInstance(context).saveUser(userInfo);

			    // 保存注册信息
			    registerInfo.phone = resultData[6];
			    registerInfo.sn = resultData[1];
			    registerInfo.pwd = resultData[2];
			    registerInfo.carType = resultData[11];
			    registerInfo.carTypeID = resultData[13];
			    registerInfo.carModel = resultData[15];
			    registerInfo.carModelID = resultData[14];
			    registerInfo.idc = resultData[3];
			    registerInfo.province = resultData[7];
			    registerInfo.city = resultData[8];
			    registerInfo.carNum = resultData[5];
			    // Field 9 is expected to be eight characters. For example, "12345678" becomes
			    // "1234-56-78"; any other length gives an empty value.
			    registerInfo.LatestMT = formatDate(resultData[9]);
			    // Saved through the application instance, not the passed context.
			    RegisterDao.getInstance(JalraRioApp.getInstance()).saveOrUpdate(registerInfo);

			    resultText = context.getResources().getString(R.string.login_feedback_3);

			} else {

			    // Any status that contains none of "-1", "-2", "0" or "1", for example "2", ends
			    // here.
			    resultText = context.getResources().getString(R.string.login_feedback_2);
			}
		    }
		}
	    }

	}
	return resultText;

    }

    /**
     * Inserts dashes at positions 4 and 6 without checking for digits. A null argument throws on
     * length().
     */
    private static String formatDate(String time) {
	if (time.length() != 8) {
	    return "";
	} else {
	    return new StringBuilder().append(time.substring(0, 4)).append("-").append(time.substring(4, 6))
		    .append("-").append(time.substring(6)).toString();
	}
    }

    /**
     * 下载icon图标
     */
    private void downloadIcons(Context context) {
	// Icon file names start with the current customer flag, so each customer keeps its own pair.
	// Each icon is downloaded only when missing locally and its URL is non-empty. Only worker
	// threads call this method, so the downloads stay off the UI thread.
	String iconName = ApiUrls.currentCustomerFlag() + "_icon1.png";
	String iconName2 = ApiUrls.currentCustomerFlag() + "_icon2.png";
	String url = AddressDao.getInstance(context).findByLargeCustomer(ApiUrls.currentCustomerFlag()).imgUrl;
	String url2 = AddressDao.getInstance(context).findByLargeCustomer(ApiUrls.currentCustomerFlag()).imgUrl2;
	// 判断存在不重新下载
	if (!BackgroundUtil.fileExists(context, iconName) && !ResponseParser.isEmpty(url)) {
	    BackgroundUtil.downloadFile(context, url, iconName);
	}
	if (!BackgroundUtil.fileExists(context, iconName2) && !ResponseParser.isEmpty(url2)) {
	    BackgroundUtil.downloadFile(context, url2, iconName2);
	}
    }

    /**
     * Saves the login text as an info record of type -1 tied to the account, then broadcasts
     * ACTION_REFRESH_DATABASE so receivers reload.
     */
    private void addWelcomeInfo(String welcomeDtail, String account) {
	WInfo winfo = new WInfo();
	winfo.timestamp = System.currentTimeMillis();
	winfo.typeID = -1;// 欢迎信息归类为-1
	winfo.account = account;
	winfo.title = getString(R.string.welcome_title);
	winfo.detail = welcomeDtail;
	winfo.date = ResponseParser.formatTime(System.currentTimeMillis());
	winfo.flag = 0;
	WInfoDao.getInstance(this).insert(winfo);
	sendBroadcast(new Intent(BaseActivity.ACTION_REFRESH_DATABASE));
    }

    /**
     * Cancel closes the screen with RESULT_OK and no data. OK deletes every stored user and clears
     * faults, info records and alarms. It then loads the new customer's address on a thread and
     * reruns doRegister for type 0 or doLogin for type 1. If loadAddress returns false, nothing is
     * retried.
     */
    private void showConfirmDialog(String texta, String currentCus, final int type) {
	final String largeCustomers = currentCus;
	WDialog dialog = new WDialog(this);
	dialog.setTitle(R.string.delete_title);
	dialog.setMessage(texta);
	dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		setResult(Activity.RESULT_OK);
		finish();
	    }
	});
	dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		if (SoftUpdateService.isUpdating) {
		    // Declined while SoftUpdateService reports an update in progress; code 4 shows the
		    // reason.
		    handler.sendMessage(handler.obtainMessage(4, getString(R.string.login_feedback_9)));
		} else { // 检查可以进行手机刷写再删除
		    // 清除用户相关信息
		    List<UserInfo> userlist = UserInfoDao.getInstance(LoginActivity.this).getAllUsers();
		    if (userlist != null && userlist.size() != 0) {
			for (UserInfo info : userlist) {
			    UserInfoDao.getInstance(LoginActivity.this).deleteUser(info.account);
			}
		    }
		    // 下列分两种情况: 1.无用户,2.大客户有变化 则先清除数据
		    FaultInfoDao.getInstance(LoginActivity.this).clearFaults(); // 清除原来大客户相关的数据
		    WInfoDao.getInstance(LoginActivity.this).deleteAll();
		    AlarmDao.getInstance(LoginActivity.this).clear();

		    // A thread is needed because loadAddress makes a network call, and this click runs on
		    // the UI thread.
		    new Thread(new Runnable() {
			public void run() {
			    if (loadAddress(LoginActivity.this, largeCustomers)) { // 获取新的大客户的地址
				if (type == 0) {
				    doRegister();
				} else if (1 == type) {
				    doLogin();
				}
			    }
			}
		    }).start();

		}
	    }
	});
	dialog.show();
    }

    /**
     * The action sits in the dismiss listener, so it runs however the dialog closes. On success it
     * returns the entered code as "sn" and closes the screen. On failure the screen stays open for
     * another try.
     */
    private void showResultDialog(String text, final boolean ok) {
	WDialog dialog = new WDialog(this);
	dialog.setTitle(R.string.delete_title);
	dialog.setMessage(text);
	dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    @Override
	    public void onDismiss(DialogInterface dialog) {
		if (ok) {
		    Intent data = new Intent();
		    data.putExtra("sn", snInput.getText().toString());
		    setResult(Activity.RESULT_OK, data);
		    finish();
		}
	    }
	});
	dialog.show();
    }

    /**
     * 获取大客户信息,后面要使用地址,在此统一处理
     */
    private boolean loadAddress(Context context, String customer) {

	if (!NetworkUtils.isConnected(this)) {
	    CommonUtil.showNetworkError(this);
	    return false;
	}

	try {
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("grade", "0");
	    params.put("largeCustomers", customer);// 获取当前的大客户标识
	    params.put("terminalType", "A"); // 终端类型

	    HttpResponse response = HttpUtil.postForResult(context, ApiUrls.loginVerificationUrl(), params, 2);

	    if (response.success && !ResponseParser.isEmpty((String) response.data)) {

		// 字符串转换成对象
		AddressInfo info = ResponseParser.parseAddressInfo((String) response.data);
		if (info == null) {
		    return false;
		}
		// 判断接口返回结果
		if ("1".equals(info.result)) {
		    // The saved row is keyed by the requested customer, not by the reply. Because the
		    // customer also becomes current in ApiUrls, downloadIcons can then find the row
		    // through currentCustomerFlag.
		    AddressInfo addInfo = new AddressInfo();
		    addInfo.largeCustomer = customer;
		    addInfo.ip = info.ip;
		    addInfo.tcpIp = info.tcpIp;
		    addInfo.fileName = info.fileName;
		    addInfo.imgUrl = info.imgUrl;
		    addInfo.imgUrl2 = info.imgUrl2;
		    addInfo.hotLine = info.hotLine;
		    // 保存到数据库
		    AddressDao.getInstance(this).saveOrUpdate(addInfo);
		    // 保存地址业务号
		    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CustomerFlag", customer)
			    .commit();
		    // 更新APIURL 管理中心大客户
		    ApiUrls.setCustomerFlag(customer);
		    return true;
		} else {
		    handler.sendMessage(handler.obtainMessage(4, info.message));
		    return false;
		}

	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;

    }

    /**
     * Stores the car image URL as the title of a type -1 info record, with the car type and model
     * in the detail. Unlike addWelcomeInfo, it sets no account.
     */
    private static void addRegisterWInfo(Context context, String carType, String carModel, String url) {
	WInfo winfo = new WInfo();
	winfo.timestamp = System.currentTimeMillis();
	winfo.typeID = -1;
	winfo.title = url;
	winfo.detail = String.format(context.getString(R.string.register_winfo_title), carType, carModel);
	winfo.date = ResponseParser.formatTime(System.currentTimeMillis());
	winfo.flag = 0;
	WInfoDao.getInstance(context).insert(winfo);
	context.sendBroadcast(new Intent(BaseActivity.ACTION_REFRESH_DATABASE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	// When the registration form returns OK, its "sn" is passed to this screen's caller and the
	// screen closes. Any other result leaves the login screen open.
	if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
	    Intent intent = new Intent();
	    String sn = data.getStringExtra("sn");
	    intent.putExtra("sn", sn);
	    setResult(Activity.RESULT_OK, intent);
	    finish();
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.login:
	    validateAndLogin();
	    break;
	case R.id.cancel:
	    finish();
	    break;
	case R.id.register:
	    validateAndRegister();
	    break;
	case R.id.btn_history:
	    // Opens a list of past accounts. Picking one fills both fields, using the password stored
	    // for that account. Clearing hides the history button and deletes the history.
	    final WDialog hDialog = new WDialog(this);
	    hDialog.setTitle(R.string.login_history_title);
	    ListView hList = hDialog.showListView();
	    hList.setAdapter(new HistoryAdapter(this, hDialog));
	    hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		    // The tag holds the account string that HistoryAdapter.getView set on the row.
		    String sn = v.getTag().toString();
		    String password = UserInfoDao.getInstance(LoginActivity.this).getHistoryPassword(sn);
		    snInput.setText(sn);
		    passwordInput.setText(password);
		    hDialog.dismiss();
		}
	    });
	    hDialog.setPositiveButton(R.string.login_history_clear, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    historyButton.setVisibility(View.GONE);
		    UserInfoDao.getInstance(LoginActivity.this).clearLoginHistory();
		}
	    });
	    hDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	    });
	    hDialog.show();
	    break;

	default:
	    break;
	}
    }

    /**
     * 验证输入并注册
     */
    private void validateAndRegister() {
	// Checks both fields before deciding, so both can shake at once; validateAndLogin stops at the
	// first empty field.
	boolean ok = true;
	String account = snInput.getText().toString();
	String pwd = passwordInput.getText().toString();

	if (ResponseParser.isEmpty(account)) {
	    ok = false;
	    snInput.startAnimation(shakeAnimation);
	}
	if (ResponseParser.isEmpty(pwd)) {
	    ok = false;
	    passwordInput.startAnimation(shakeAnimation);
	}
	if (ok) {
	    doRegister();
	}
    }

    /**
     * Called on every code 4 failure. Once no user is stored, the customer flag is reset to "000"
     * in preferences and in ApiUrls.
     */
    private void clearCustomerFlag() {

	// 没有用户时清除大客户标识
	if (UserInfoDao.getInstance(getApplicationContext()).isEmpty()) {
	    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
		    .putString("CustomerFlag", "000").commit();
	    // 更新APIURL
	    ApiUrls.setCustomerFlag("000");
	}
    }

    /**
     * 注册
     */
    public void doRegister() {
	// The confirmation dialog also calls this from a worker thread, so the connectivity check can
	// run off the UI thread.
	if (!NetworkUtils.isConnected(this)) {
	    CommonUtil.showNetworkError(this);
	    return;
	}

	// Checks the code and password with type "0". Result "0" allows the registration to go on; any
	// other result shows the server's message.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		running = true;
		final Context context = LoginActivity.this;
		WakeLockHelper sl = new WakeLockHelper(context, true, true);
		try {
		    handler.sendMessage(handler.obtainMessage(0, context.getString(R.string.register_commit_verifying)));
		    String carCode = snInput.getText().toString();
		    String pwd = passwordInput.getText().toString();

		    // 检查注册号
		    HashMap<String, String> params = new HashMap<String, String>();
		    params.put("sn", carCode);
		    params.put("pwd", pwd);
		    params.put("type", "0");

		    HttpResponse response = HttpUtil.postForResult(context, ApiUrls.getVerifySnUrl(), params, 2);
		    if (response.success && !ResponseParser.isEmpty((String) response.data)) {
			final VerifySNInfo info = ResponseParser.parseVerifySNInfo((String) response.data);
			if (info == null) {
			    handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_other)));
			} else if ("0".equals(info.result)) {
			    // 用户列表不为空且大客户变更,直接弹出信息提示框
			    List<UserInfo> list = UserInfoDao.getInstance(context).getAllUsers();
			    // A customer that differs from the default user's customer, while users are
			    // stored, triggers code 5 instead of continuing.
			    if (list != null && list.size() > 0 && info.largeCustomers != null
				    && !info.largeCustomers.equals(JalraRioApp.getDefaultUserInfo(context).large_customers)) {
				handler.sendMessage(handler.obtainMessage(5, info.largeCustomers));
				return;
			    }

			    // 大客户修改
			    if (list != null && list.size() != 0
				    || loadAddress(LoginActivity.this, info.largeCustomers)) {
				// 如果是登录状态下则不需要再次验证大客户
				// 下载地址相关接口
				downloadIcons(context); // 图片
				// Once there are users, or the new address has loaded, the entered code and
				// password travel with the check result to the form that code 3 opens.
				info.sn = carCode;
				info.pwd = pwd;
				// Code 3 opens the registration form with this info.
				handler.sendMessage(handler.obtainMessage(3, info));
			    } else {
				handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.down_address_feedback_other_4)));
			    }
			} else {
			    handler.sendMessage(handler.obtainMessage(4, info.message));
			}
		    } else {
			handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_2)));
		    }
		} finally {
		    // Released in finally, so every exit gives it back, including the early return after
		    // code 5.
		    sl.releaseWakeLock();
		}
	    }
	}).start();
    }

    /**
     * 验证输入并登录
     */
    public void validateAndLogin() {
	String account = snInput.getText().toString();
	String pwd = passwordInput.getText().toString();
	if (ResponseParser.isEmpty(account)) {
	    snInput.startAnimation(shakeAnimation);
	} else if (ResponseParser.isEmpty(pwd)) {
	    passwordInput.startAnimation(shakeAnimation);
	} else {
	    doLogin();
	}
    }

    /**
     * 登录
     */
    public void doLogin() {
	if (!NetworkUtils.isConnected(this)) {
	    CommonUtil.showNetworkError(this);
	    return;
	}

	// Steps in order: code check (type "1"), customer switch check, address load when no users
	// exist, icons, login, source IDs, firmware check, welcome record, car image, callback post,
	// background services. A failure at any step posts code 4 and stops.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		running = true;

		final Context context = LoginActivity.this;
		WakeLockHelper sl = new WakeLockHelper(context, true, true);
		try {
		    handler.sendMessage(handler.obtainMessage(0, context.getString(R.string.register_commit_logining)));
		    String sn = snInput.getText().toString();
		    String pwd = passwordInput.getText().toString();

		    // 大客户验证
		    HashMap<String, String> params = new HashMap<String, String>();
		    params.put("sn", sn);
		    params.put("pwd", pwd);
		    VerifySNInfo info = null;
		    params.put("type", "1");

		    HttpResponse response = HttpUtil.postForResult(context, ApiUrls.getVerifySnUrl(), params, 2);
		    if (response.success && !ResponseParser.isEmpty((String) response.data)) {
			info = ResponseParser.parseVerifySNInfo((String) response.data);
			if (info == null) {
			    handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_other)));
			    return;
			} else if ("0".equals(info.result)) {
			    // info中含有大客户信息
			} else {
			    handler.sendMessage(handler.obtainMessage(4, info.message));
			    return;
			}
		    } else {
			handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_2)));
			return;
		    }

		    // 用户列表不为空且大客户变更,直接弹出信息提示框
		    List<UserInfo> list = UserInfoDao.getInstance(context).getAllUsers();
		    if (list != null && list.size() > 0 && info.largeCustomers != null
			    && !info.largeCustomers.equals(JalraRioApp.getDefaultUserInfo(context).large_customers)) {
			// A confirmed switch reruns doLogin through showConfirmDialog.
			handler.sendMessage(handler.obtainMessage(6, info.largeCustomers));
			return;
		    }

		    // 无用户时获取地址
		    if (list == null || list.size() == 0) {
			// Stored users mean the customer already matched the check above, so the address is
			// fetched only when no user exists.
			if (!loadAddress(LoginActivity.this, info.largeCustomers)) { // 获取新的大客户的地址
			    handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.down_address_feedback_other_4)));
			    return;
			}
		    }

		    // 下载地址相关接口
		    downloadIcons(context); // 图片

		    // 进入登录接口
		    // 获取配置信息
		    params.put("erpdata", info.pas);
		    // Sends the same sn, pwd and type, plus info.pas as "erpdata".
		    response = HttpUtil.postForResult(context, ApiUrls.getLoginUrl(), params, 2);
		    if (!response.success || ResponseParser.isEmpty((String) response.data)) {
			handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_2)));
			return;
		    }

		    // Reuses the stored user for this account, so fields this login does not set, such as
		    // login_time and the source IDs, carry over.
		    userInfo = UserInfoDao.getInstance(context).findByAccount(sn);
		    if (userInfo == null) {
			userInfo = new UserInfo();
		    }
		    registerInfo = new RegisterInfo();
		    String resultText = handleLoginResponse(context, (String) response.data, userInfo, registerInfo,
			    info.largeCustomers);
		    // 登录成功
		    if (!ResponseParser.isEmpty(userInfo.account)) {
			// 提交idc,获取源ID信息
			HashMap<String, String> dockParam = new HashMap<String, String>();
			// Asks for source IDs for this user's idc; parseUserInfo saves the user again whatever
			// comes back.
			dockParam.put("idc", userInfo.idc);
			response = HttpUtil.postForResult(context, ApiUrls.maxIdUrl(), dockParam, 2);
			if (response.success && !ResponseParser.isEmpty((String) response.data)) {
			    parseUserInfo(context, (String) response.data, userInfo);
			}

			// 对于账号列表信息也补全下
			list = UserInfoDao.getInstance(context).getAllUsers();
			// Also fills in every stored user that still has -1 in any of the three source IDs,
			// with one request per user.
			for (UserInfo nextInfo : list) {
			    if (nextInfo.hsrcid == -1 || nextInfo.isrcid == -1 || nextInfo.vsrcid == -1) {
				// 提交idc,获取源ID信息
				HashMap<String, String> nextparams = new HashMap<String, String>();
				nextparams.put("idc", nextInfo.idc);
				HttpResponse nextRsp = HttpUtil.postForResult(context, ApiUrls.maxIdUrl(), nextparams, 2);
				if (nextRsp.success && !ResponseParser.isEmpty((String) nextRsp.data)) {
				    parseUserInfo(context, (String) nextRsp.data, nextInfo);
				}
			    }
			}

			// Checked once: a cancel after this point does not stop the remaining steps.
			if (!running) {
			    return;
			}

			// 固件检查
			String binVersion = null;
			// The firmware check runs only for a user with a MAC. A null result means failure and
			// "NONE" means no file; both delete the user that was just saved and fail. Any other
			// value, including an empty string, continues.
			if (!ResponseParser.isEmpty(userInfo.mac)) {
			    handler.sendMessage(handler.obtainMessage(1, context.getString(R.string.register_commit_checkbin)));
			    binVersion = SoftUpdateService.fetchBinaryUpdate(context, userInfo.idc,
				    (byte) userInfo.carType.charAt(0), (byte) userInfo.devModeFlag.charAt(0));
			    if (binVersion == null) {
				UserInfoDao.getInstance(LoginActivity.this).deleteUser(userInfo.account);
				handler.sendMessage(handler.obtainMessage(4, context.getString(R.string.login_feedback_downbin_error)));
				return;
			    } else if (binVersion.equals("NONE")) {
				UserInfoDao.getInstance(LoginActivity.this).deleteUser(userInfo.account);
				handler.sendMessage(
					handler.obtainMessage(4, context.getString(R.string.login_feedback_downbin_nofile)));
				return;
			    }
			}
			// 重置检查时间
			PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("key_service_last_check", 0)
				.putLong("key_alarm_noti_time", 0).commit();

			// 请求首页消息
			WService.startWService(context, new Intent("com.jalrario.action.request.winfo"));

			// 提示信息
			resultText = context.getString(R.string.login_feedback_3) + (binVersion == null ? ""
				: (binVersion.length() == 0 ? context.getString(R.string.login_feedback_32)
					: String.format(context.getString(R.string.login_feedback_31),
						CommonUtil.getDeviceTypeName(context, (byte) userInfo.carType.charAt(0),
							(byte) userInfo.devModeFlag.charAt(0)))));
			// The text was rebuilt just above from the firmware result. It gets no suffix when no
			// check ran, login_feedback_32 for an empty version, and login_feedback_31 with the
			// device type name otherwise. Code 2 shows the same text.
			addWelcomeInfo(resultText, userInfo.account);

			// 获取obd车型图片
			handler.sendMessage(handler.obtainMessage(1, getString(R.string.require_obdimage)));
			// params is reused after clearing, so only the car type and model from registerInfo
			// (reply fields 11 and 15) go into this GET.
			params.clear();
			params.put("carType", registerInfo.carType);
			params.put("carModel", registerInfo.carModel);
			response = HttpUtil.getWithRetry(context, ApiUrls.getCarImageUrl(), params, 2);
			if (response.success && !ResponseParser.isEmpty((String) response.data)) {
			    // 检查返回结果
			    JSONObject result_obj;
			    try {
				// The image is optional: a result other than 1, or a parse error, skips the record
				// and login still succeeds.
				result_obj = new JSONObject((String) response.data);
				int result = result_obj.getInt("result");
				if (result == 1) {
				    String url = result_obj.getString("picUrl");
				    // 获取到了图片
				    addRegisterWInfo(context, registerInfo.carType, registerInfo.carModel, url);
				}
			    } catch (JSONException e1) {
			    }
			}

			// 提交CallbackData
			if (!ResponseParser.isEmpty(userInfo.callbackData)) {
			    // Posted only when the reply carried callback data. The reply to this post is
			    // ignored.
			    params.clear();
			    params.put("ssData", userInfo.callbackData);
			    params.put("phoneType", CommonUtil.getPhoneType(context));
			    HttpUtil.postForResult(context, ApiUrls.getCallbackUrl(), params, 2);
			}

			// 通知信息服务
			WinfoService.scheduleWinfo(context);

			// 故障诊断
			TroubleService.start(context);

			// MQTT
			MQTTService.startService(context);

			// Code 2 dismisses the progress dialog; closing the result dialog returns the entered
			// code.
			handler.sendMessage(handler.obtainMessage(2, resultText));
		    } else {
			// Shows the message handleLoginResponse chose when userInfo.account stayed empty.
			handler.sendMessage(handler.obtainMessage(4, resultText));
		    }
		} finally {
		    sl.releaseWakeLock();
		}
	    }
	}).start();
    }

    @Override
    public void onCreateView(Bundle savedState) {
	// Must come before setContentView, because Android only accepts window features before content
	// is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.login);

	// Hides the base title widgets, since this screen draws its own layout.
	mSnTv.setVisibility(View.GONE);
	findViewById(R.id.titlebar).setVisibility(View.GONE);

	snInput = (AutoCompleteTextView) findViewById(R.id.vip_code);
	passwordInput = (TextView) findViewById(R.id.vip_password);
	historyButton = (Button) findViewById(R.id.btn_history);
	historyButton.setOnClickListener(this);
	// Shown whenever the history list is non-null, even if the list is empty.
	historyButton.setVisibility(UserInfoDao.getInstance(this).getHistoryAccounts() != null ? View.VISIBLE : View.GONE);
	findViewById(R.id.login).setOnClickListener(this);
	findViewById(R.id.register).setOnClickListener(this);
	findViewById(R.id.cancel).setOnClickListener(this);

	shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
	progressDialog = new ProgressDialog(this);
	// Canceling is possible only while the dialog is cancelable, which code 0 turns on and code 1
	// turns off. It clears running, which only doLogin reads.
	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    @Override
	    public void onCancel(DialogInterface dialog) {
		running = false;
		if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
		    loginTask.cancel(true);

		}
	    }
	});
    }

    /**
     * Overrides the base hook with no action: this screen ignores code changes.
     */
    @Override
    protected void onSNChanged(final String sn) {

    }

    /**
     * The accounts are read once, at construction. Each row's tag carries its account for the
     * click listener.
     */
    class HistoryAdapter extends BaseAdapter {

	Context context;
	WDialog dialog;
	List<String> accounts;

	public HistoryAdapter(Context context, WDialog dialog) {
	    this.context = context;
	    this.dialog = dialog;
	    accounts = UserInfoDao.getInstance(context).getHistoryAccounts();
	}

	@Override
	public int getCount() {
	    return accounts.size();
	}

	@Override
	public Object getItem(int position) {
	    // Returns the position, not the account; the click listener reads the row's tag instead.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
	    // Inflates a new row on every call and ignores contentView.
	    final View view = View.inflate(context, R.layout.login_history_detail, null);
	    view.setTag(accounts.get(position));

	    TextView contentTV = (TextView) view.findViewById(R.id.detail_content);
	    contentTV.setText(accounts.get(position));

	    return view;
	}

    }

    @Override
    protected void onPause() {
	super.onPause();
	// Paired with StatsAgent.onResume in onResume.
	StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	StatsAgent.onResume(this);
    }
}
