/*
 * Android screen that collects account, password, name, gender, province, city, invite code and
 * phone number, checks them, and sends them to the backend on a worker thread. With action_type 1
 * it resolves the invite code to a business, registers the account, then logs in through
 * registerAndLogin. With action_type 2 it fills the form from the stored account, hides the
 * password, shows the phone, and calls the account update endpoint instead. registerAndLogin is a
 * static routine that logs in, reconciles locally cached vehicle data with the server's list,
 * stores the result and checks device update files. Progress and cancellation pass through one
 * ProgressDialogHandler whose dialogCancelled flag is polled between network steps.
 */
package com.jalrario;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrario.db.AreaDao;
import com.jalrario.storage.AddressDao;
import com.jalrario.storage.FaultInfoDao;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.apn.MQTTService;
import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.MaintainProDataList;
import com.jalrario.bean.Result;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.SolutionData;
import com.jalrario.bean.TTSDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.SoftUpdateService;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.WakeLockHelper;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

/**
 * Also listens to spinner selection so that choosing a province rebuilds the city spinner's list.
 */
public class SoftRegeistAllInfoActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {
	/*用户名和密码*/
	private EditText accountEdit, passwordEdit;
	/**
	 * Each row layout is the target of the shake animation when validation fails on its field.
	 */
	private LinearLayout accountLayout, passwordLayout,nameLayout;
	/*用户姓名*/
	private EditText nameEdit;
	/*是否显示密码*/
	private CheckBox showPasswordCheckBox;
	/*性别*/
	private LinearLayout  genderLayout;
	private Spinner genderSpinner;
	private ArrayAdapter<String> genderAdapter;
	/*省份*/
	private LinearLayout provinceLayout;
	private Spinner provinceSpinner;
	ArrayAdapter<String>  provinceAdapter;
	/*市*/
	private LinearLayout cityLayout;
	private Spinner citySpinner;
	ArrayAdapter<String>  cityAdapter;
	/*注册和修改*/
	private  Button registerButton,modifyButton;
	/*邀请码*/
	private LinearLayout codeLayout;
	private EditText codeEdit;
	/*判断跳转方式1.新增2编辑*/
	private int actionType=1;
	/*抖动*/
	private Animation shakeAnimation;
	/**
	 * Created in onCreateView and used from both the UI thread and the worker threads to show,
	 * retitle and dismiss the progress dialog; its dialogCancelled flag is reset before each
	 * network sequence and checked between steps.
	 */
	private  ProgressDialogHandler feedbackHelper;
	/*软件注册信息*/
	private  String invitedCodeText,
	accountText,passwordText,nameText,genderValue,provinceValue,cityValue;

	private SharedPreferences softUserPrefs;
	/*注册参数*/
	private SoftRegisterInfo softRegisterInfo;
	/*省份和城市*/
	private String provinces[] = null,cities[] = null;
	/**
	 * City to select once the city list for the chosen province is built; it is set when the form
	 * is filled in edit mode and consumed on the next province selection.
	 */
	private String pendingCity = null;
	private boolean initialFlag = true,pendingFlag = true;
	/**
	 * Static so that it is shared by every call to registerAndLogin; it holds the vehicle list
	 * from the locally stored account before a new login replaces it. If no stored account exists,
	 * it keeps whatever an earlier call left in it.
	 */
	private static List<UserInfo> previousUserInfos  = new ArrayList<UserInfo>();
	private static String loggedInAccount;
	//软车短信验证码相关
	private LinearLayout phoneLayout;
	private EditText phoneEdit;
	private String phoneText;
	/**
	 * Phone number and SMS code passed in by the previous screen in new-account mode; they are
	 * sent unchanged with the registration request.
	 */
	private String mobilePhoneArg;
	private String captchaArg;
	/**
	 * Linear search of the province array for an exact match. Returns 0 when nothing matches, so
	 * an unknown province selects the first entry. provinces must already be loaded by initViews,
	 * and name must not be null because equals is called on it.
	 */
	private int fixSpinner(String name){
		for(int i=0,size=provinces.length;i<size;i++){
			if(name.equals(provinces[i]))
				return i;
		}
		return 0;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if((requestCode==1)||(resultCode==10)){
	        finish();
        }else{
            setResult(resultCode);
            feedbackHelper.sendDismissMessage(null);
            finish();
        }
    }
	@Override
	public void onBackPressed() {
		// Result 100 tells the caller that the user backed out without submitting.
		setResult(100);
		super.onBackPressed();
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.softregist_all_info);
		// initViews must run before bindListeners because the listeners are attached to views it
		// looks up. In edit mode initViews can call finish when no stored account exists, and the
		// remaining setup still runs.
		initViews();
		bindListeners();
		// The callback passes each message to processMessage. The null check covers any message
		// handled before the constructor's result is assigned to the field.
		feedbackHelper=new ProgressDialogHandler(this, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
			   if(feedbackHelper!=null){
				   feedbackHelper.processMessage(msg);
			   }
				return false;
			}
		});
	}
	/*控件绑定事件*/
	private void bindListeners() {
		registerButton.setOnClickListener(this);
		showPasswordCheckBox.setOnClickListener(this);
		// Clicks on modifyButton reach only super.onClick, because the switch below has no case
		// for its id.
		modifyButton.setOnClickListener(this);
		accountEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			// Runs after every edit. A trimmed value that is not empty but contains any character
			// other than ASCII letters, digits or underscore posts message 0; textHandler then
			// clears the field. For example, "ab-c" is cleared. The clear itself re-enters here
			// with empty text, which the isEmpty check skips.
			public void afterTextChanged(Editable s) {
				String account = s.toString().trim();
				if (!ResponseParser.isEmpty(account)) {
					Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]+$");
					Matcher matcher = pattern.matcher(account);
					boolean bl = matcher.matches();
					if (!bl) {
						textHandler.sendEmptyMessage(0);
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			togglePasswordVisibility();
			break;
		case R.id.register:// 注册
			validateAndSubmit();
			break;
		}
		// super.onClick runs after the switch for every click, including the two handled cases.
		super.onClick(v);
	}
	@Override
	protected void onSNChanged(String sn) {

	}
	private void initViews(){
	    softUserPrefs = getSharedPreferences("soft_user", MODE_PRIVATE);
			TextView title = (TextView) findViewById(R.id.title1);
			title.setText(R.string.device_manage);
			title = (TextView) findViewById(R.id.title2);
			title.setText("");
			// mSnTv is inherited from BaseActivity; the serial-number label has no use on this
			// form.
			mSnTv.setVisibility(View.GONE);
			shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			//手机号码短信验证
		phoneLayout = (LinearLayout)findViewById(R.id.ll_phone);
		phoneEdit = (EditText)findViewById(R.id.phone);
			/*软车账号*/
			accountEdit = (EditText) findViewById(R.id.account);
			accountLayout = (LinearLayout) findViewById(R.id.ll_account);
			/*密码*/
			passwordEdit = (EditText) findViewById(R.id.password);
			passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
			/*姓名*/
			nameEdit = (EditText) findViewById(R.id.name);
			nameLayout = (LinearLayout) findViewById(R.id.ll_name);
			/*显示密码*/
			showPasswordCheckBox = (CheckBox) findViewById(R.id.checkbox);
			/*性别*/
			genderLayout = (LinearLayout) findViewById(R.id.ll_gender);
			genderSpinner = (Spinner) findViewById(R.id.gender);
			/*所在省*/
			provinceLayout= (LinearLayout) findViewById(R.id.ll_province);
			provinceSpinner = (Spinner) findViewById(R.id.province);
			/*所在市*/
			cityLayout= (LinearLayout) findViewById(R.id.ll_city);
			citySpinner = (Spinner) findViewById(R.id.city);
			/*注册按钮*/
			registerButton = (Button) findViewById(R.id.register);
			modifyButton = (Button) findViewById(R.id.modfiy);
			/*注册码*/
		codeLayout = (LinearLayout) findViewById(R.id.code_ll);
			codeEdit = (EditText) findViewById(R.id.code);
		//初始化数据 性别
			String[] reg_gender = getResources().getStringArray(R.array.reg_gender);
			genderAdapter = new ArrayAdapter<String>(
					this, R.layout.simple_spinner_item, reg_gender);
			genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(genderAdapter);
			// The gender value later sent to the server is the selected position as a string, so
			// the order of reg_gender defines the codes, and index 1 is the default.
			genderSpinner.setSelection(1);
			//省市下拉框
			provinces = AreaDao.getInstance(getApplicationContext()).getProvinces();
			provinceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
					provinces);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Setting the adapter leads the spinner to report its first selection through
			// onItemSelected, which loads that province's cities.
			provinceSpinner.setAdapter(provinceAdapter);
			provinceSpinner.setOnItemSelectedListener(this);
			citySpinner.setOnItemSelectedListener(this);
			//获取参数并分发
			Intent intent = getIntent();
			// Defaults to 1, new account, when the extra is absent.
			actionType=intent.getIntExtra("action_type", 1);
			if(actionType==1){//从验证界面跳转过来需要显示手机短信验证码
				mobilePhoneArg = intent.getStringExtra("mobilePhone");
				captchaArg = intent.getStringExtra("captcha");
			}else if(actionType==2){//编辑信息
				//获取之前的信息填充到编辑控件
				softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
				// Edit mode cannot work without a stored account, so the screen closes.
				if(softRegisterInfo==null){
					finish();
					return;
				}
				TextView titleTv = (TextView) findViewById(R.id.title1);
				titleTv.setText(R.string.soft_user_info);
				registerButton.setText(R.string.soft_modfiy_user_info);//隐藏密码 显示 手机号码
				this.hidePasswordFields();
				this.showPhoneField();
				// This sets the province selection and pendingCity; the stored city is applied
				// only when onItemSelected rebuilds the city list for that province.
				this.fillFormFromUserInfo();
			}
	}
	/*显示手机号码*/
	private void showPhoneField() {
		phoneLayout.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)findViewById(R.id.phone_line);
		imageView.setVisibility(View.VISIBLE);
	}
	/*隐藏密码*/
	private void hidePasswordFields() {
		passwordLayout.setVisibility(View.GONE);
		ImageView imagePwd = (ImageView)findViewById(R.id.pwd_line);
		imagePwd.setVisibility(View.GONE);
		LinearLayout checkLayout = (LinearLayout)findViewById(R.id.ll_check);
		checkLayout.setVisibility(View.GONE);
	}
	/*填充用户注册信息*/
	private void fillFormFromUserInfo() {
		accountEdit.setText(softRegisterInfo.UserAccount);
		phoneEdit.setText(softRegisterInfo.MobilePhone);	//手机号码
		nameEdit.setText(softRegisterInfo.UserName);
		// Sex is stored as the spinner index in text form; a non-numeric value makes parseInt
		// throw.
		genderSpinner.setSelection(Integer.parseInt(softRegisterInfo.Sex));
		provinceSpinner.setSelection(fixSpinner(softRegisterInfo.Province));
		pendingCity = softRegisterInfo.City;//城市
		// When the account already belongs to a merchant, the invite-code input is hidden and the
		// merchant name is shown in its place.
		if(!ResponseParser.isEmpty(softRegisterInfo.IdsName)){
			codeEdit.setVisibility(View.GONE);
			TextView codeTv = (TextView) findViewById(R.id.code_textview);
			codeTv.setText(softRegisterInfo.IdsName);
			TextView inputCodeTv = (TextView) findViewById(R.id.service_name);
			inputCodeTv.setText(getString(R.string.merchant));
		}
	}
	/*读取组件*/
	private void readFormInputs() {
		accountText = accountEdit.getText().toString().trim();
		passwordText = passwordEdit.getText().toString().trim();
		nameText = nameEdit.getText().toString().trim();
		// String.valueOf on an int is never empty, so the gender check in validateAndSubmit cannot
		// fail.
		genderValue = String.valueOf(genderSpinner.getSelectedItemPosition());
		// getSelectedItem returns null when the spinner has no entries, for example a province
		// with no cities, and the null then fails the province or city check.
		provinceValue = provinceSpinner.getSelectedItem() == null ? null : provinceSpinner
				.getSelectedItem().toString().trim();
		cityValue = citySpinner.getSelectedItem() == null ? null : citySpinner
				.getSelectedItem().toString().trim();
		invitedCodeText = codeEdit.getText().toString().trim();
		phoneText = phoneEdit.getText().toString().trim();//手机号码
	}
	/*是否显示密码*/
	private void togglePasswordVisibility() {
		// HideReturnsTransformationMethod shows the characters as typed, and
		// PasswordTransformationMethod masks them.
		if (showPasswordCheckBox.isChecked()) {
			// 显示密码
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			// 隐藏密码
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	/*逻辑验证提交*/
	private void validateAndSubmit(){
		// Set to 1 only when every check passes; otherwise msg holds the string resource for the
		// first failure.
		int no =0;// 没有检查错误
		readFormInputs();//读取组件数据
		int msg = 0;
		//1验证账号
		if (ResponseParser.isEmpty(accountText)) {
			msg = R.string.reg_no_account;
			accountLayout.startAnimation(shakeAnimation);
		}else if(accountText.length()<3){
			msg = R.string.reg_no_account_length;
			accountLayout.startAnimation(shakeAnimation);
		}else {//2验证密码
			if (passwordLayout.isShown()&& ResponseParser.isEmpty(passwordText)) {
				msg = R.string.reg_no_pass;
				passwordLayout.startAnimation(shakeAnimation);
			} else if(passwordLayout.isShown()&&passwordText.length()<6){
				msg = R.string.reg_no_pass_length;
				passwordLayout.startAnimation(shakeAnimation);
			}else {//3验证姓名
				    if(ResponseParser.isEmpty(nameText)){
					msg = R.string.reg_no_name1;
					nameLayout.startAnimation(shakeAnimation);
				    }else {//4验证手机号码
					if (phoneLayout.isShown()&& ResponseParser.isEmpty(phoneText)) {
						msg = R.string.input_phone_num;
						phoneLayout.startAnimation(shakeAnimation);
					}else if(phoneLayout.isShown()&&phoneText.length()!=11){
						msg = R.string.corrent_phone;
						phoneLayout.startAnimation(shakeAnimation);
					} else {//5验证性别
						if (ResponseParser.isEmpty(genderValue)) {
							msg = R.string.reg_no_gender;
							genderLayout.startAnimation(shakeAnimation);
						} else {//6验证省
							if (ResponseParser.isEmpty(provinceValue)) {
								msg = R.string.reg_no_provice;
								provinceLayout.startAnimation(shakeAnimation);
							} else {//7验证市
								if (ResponseParser.isEmpty(cityValue)) {
									msg = R.string.reg_no_city;
									cityLayout.startAnimation(shakeAnimation);
								}else {
									no =1;// 验证通过不用错误提示 直接调用注册接口
								}
							}
						}
				      }
					}
			}
		}
		if(no !=0){
			//调用注册接口
			commitRegistration();
		}else{
			ToastUtil.show(mContext,msg);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(feedbackHelper!=null){
			// Removes any queued run of enableFlagTask from the dialog's handler when the screen
			// is destroyed.
			feedbackHelper.removeCallbacks(enableFlagTask);
		}
	}

	/*提交到后台*/
	private void commitRegistration(){

		// The network check runs on the UI thread so that the error can be shown at once, before
		// any thread is started.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtil.showNetworkError(this);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The wake lock and the app's running flag are both reset in the finally block, so
				// every early return below releases them.
				WakeLockHelper screenLock = new WakeLockHelper(SoftRegeistAllInfoActivity.this,
						true, true);
				try {
					JalraRioApp.getInstance().setRunning(true);
					HttpResponse response;
					Context context = SoftRegeistAllInfoActivity.this;
					feedbackHelper.sendShowMessage(context.getString(R.string.register_commit_account));
					feedbackHelper.dialogCancelled=false;
					//验证邀请码
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("invitedCode", invitedCodeText);
					params.put("platformFlag", "zxt");
					params.put("terminalType", "A");
					// First request: look up the invite code. The final argument 2 is passed to
					// getWithRetry as its retry setting.
					response = HttpUtil.getWithRetry(context, ApiUrls.customerIpAddressUrl(), params,
							2);
					//判断返回结果
					if (!response.success || ResponseParser.isEmpty((String) response.data)) {
						feedbackHelper.sendDismissMessage(context.getString(R.string.login_feedback_2));
						return;
					}
					String inviteBusiness = null;
					Result result;
					// A result flag of "1" gives the business that selects the registration URL.
					// Any other flag re-parses the same body as a simple result to get its
					// message, which is sent as message 1 to the dialog handler.
					result = ResponseParser.parseIpResult((String) response.data);
					if ("1".equals(result.flag)) {
						inviteBusiness = result.business;
					}else{
						result = ResponseParser.parseSimpleResult((String) response.data);
						feedbackHelper.sendMessage(feedbackHelper.obtainMessage(1, result.message));
						return;
					}
						// Stops here if the user cancelled the dialog during the invite-code
						// request.
						if(feedbackHelper.dialogCancelled){
							return;
						}
						//注册和登录参数
						params.clear();
						params.put("userAccount", accountText);
						params.put("pwd", passwordText);
						params.put("name", nameText);
						params.put("sex", genderValue);
						params.put("Province", provinceValue);
						params.put("City", cityValue);
						params.put("invitedCode", invitedCodeText);
						//为了短信验证码
						params.put("mobilePhone", mobilePhoneArg);
						params.put("captcha", captchaArg);
						params.put("phoneType", CommonUtil.getPhoneType(SoftRegeistAllInfoActivity.this));
						//不同界面调用不同地址
						if(actionType==2){
							
							feedbackHelper.sendTitleMessage(context.getString(R.string.soft_modfiy_user_info_ing));
							params.put("userAccount", softRegisterInfo.UserAccount);
							params.put("NewUserAccount", accountText);
							params.put("userId", softRegisterInfo.UserID);
							params.put("mobilePhone", phoneText);
							params.put("type", "1");
							params.put("captcha", "");
							params.put("pwd", softRegisterInfo.Pwd);
							response = HttpUtil.getWithRetry(context, ApiUrls.updateAccountUrl(), params,2);
							if (!response.success || ResponseParser.isEmpty((String) response.data)) {
								feedbackHelper.sendDismissMessage(context.getString(R.string.register_feedback_0));
								return;
							}
							result = ResponseParser.parseResult((String) response.data);
							// On flag "1" it logs in again under the new account name, using the
							// history password saved for the old account. The screen finishes only
							// if that login succeeds.
							if ("1".equals(result.flag)) {//编辑成功 需要进行登录则先调用登录 再进入
								boolean isLoginIn = registerAndLogin(context, feedbackHelper,accountText, SoftUserManager.getInstance(JalraRioApp.getInstance()).getHistoryPassword(softRegisterInfo.UserAccount), false,false);
								if(isLoginIn){
									feedbackHelper.sendDismissMessage(result.message);
									finish();//编辑返回最初界面
								}else{
									feedbackHelper.sendDismissMessage(null);
								}
							}
							if ("0".equals(result.flag)) {
								feedbackHelper.sendDismissMessage(result.message);
							}
							// Flag "2" opens UserRegisterActivity with the full request parameters
							// and the phone number, under request code 1, which onActivityResult
							// treats as "just finish".
							if("2".equals(result.flag)){
								Intent intent=new Intent(SoftRegeistAllInfoActivity.this,UserRegisterActivity.class);
								intent.putExtra("params", params);
								intent.putExtra("bindPhone", phoneText);
								feedbackHelper.sendEmptyMessage(2);
								startActivityForResult(intent,1);
							}
							return;
						}
						feedbackHelper.sendTitleMessage(context.getString(R.string.register_commit_begin));
						//注册
						response = HttpUtil.getWithRetry(context, ApiUrls.accountRegisterUrl(inviteBusiness), params,2);
						if (response.success && !ResponseParser.isEmpty((String) response.data)) {
							result = ResponseParser.parseResult((String) response.data);
							if ("1".equals(result.flag)) {
								if(feedbackHelper.dialogCancelled) {//取消操作
									return;
								}
								//登录
								if(registerAndLogin(context, feedbackHelper, accountText, passwordText, false,false)){
								    if(actionType==2){
					                  Intent intent=new Intent(SoftRegeistAllInfoActivity.this,DeviceActivity.class);
					                  startActivity(intent);
					                  feedbackHelper.sendDismissMessage(getString(R.string.login_feedback_1));
					                  setResult(-1);
					                  finish();
								    }else{
								    	feedbackHelper.sendDismissMessage(null);
								    	Intent intent=new Intent(SoftRegeistAllInfoActivity.this,SoftRegistSucess.class);
								    	startActivityForResult(intent,100);
								    	feedbackHelper.sendEmptyMessage(2);
								    }
								} else{
									feedbackHelper.sendDismissMessage(null);
								}
							}else{
				                feedbackHelper.sendDismissMessage(result.message);
							}
						} else {
							feedbackHelper.sendDismissMessage(context.getString(R.string.register_feedback_0));
						}
				}finally{
					JalraRioApp.getInstance().setRunning(false);
					screenLock.releaseWakeLock();
				}
			}
		}).start();
	}
	/**
	 * When run, it sets ApiUrls.enabledFlag back to true.
	 */
	private Runnable enableFlagTask = new Runnable() {
		@Override
		public void run() {
			ApiUrls.enabledFlag = true;
		}
	};
	/**
	 * A field initializer, so it is created on the thread that builds the activity; the clear and
	 * the toast therefore run there rather than inside the TextWatcher call.
	 */
	private Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			accountEdit.setText("");
				ToastUtil.show(SoftRegeistAllInfoActivity.this,
						getString(R.string.only_input_num_cha_baseline));
		}
	};
	/**
	 * Static and synchronized on the class, so at most one login runs at a time across every
	 * caller. feedbackHelper may be null; then no dialog is driven, no alarm timestamps are reset
	 * and no MQTT service is started. removeInputOnFailedFlag logs the user out and broadcasts
	 * refreshes on several failure paths. Returns true only after every step succeeds.
	 */
	public static synchronized boolean registerAndLogin(final Context context,
			final ProgressDialogHandler feedbackHelper, final String loginName,
			final String pwd,
			final boolean removeInputOnFailedFlag,
			final boolean isOBDInterface) {
		boolean loginSuccess = false;
		HttpResponse response;
		Context appContext = JalraRioApp.getInstance();
		WakeLockHelper screenLock = new WakeLockHelper(appContext,
				true, true);
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			AddressInfo addressInfo = new AddressInfo();
			String message = null;
			String flag = null;
			Result result;
			if (feedbackHelper != null) {
				feedbackHelper.sendTitleMessage(appContext.getString(R.string.register_commit_logining));
				feedbackHelper.dialogCancelled=false;
			}
			//获取地址及业务信息
			params.clear();
			// The verification request sends the login name encoded, while the login request below
			// sends it as given.
			params.put("loginName",
					PasswordEncoder.encode(loginName));
			params.put("terminalType", "A");
			params.put("platformFlag", "zxt");
			response = HttpUtil.getWithRetry(appContext,
					ApiUrls.loginVerificationUrl(), params,
					2);
			if (!response.success
					|| ResponseParser.isEmpty((String) response.data)) {
				if (feedbackHelper != null) {
					feedbackHelper.sendDismissMessage(appContext.getString(R.string.register_feedback_0));
				}
				return false;
			}else{
				// A result of "1" copies the server and business fields into a fresh AddressInfo;
				// any other result returns false with the server's message.
				AddressInfo addressInfoTmp = ResponseParser.parseAddressInfo((String)response.data);
				flag = addressInfoTmp.result;
				if("1".equals(flag)){
					addressInfo.ip = addressInfoTmp.ip;
					addressInfo.tcpIp = addressInfoTmp.tcpIp;
					addressInfo.fileName = addressInfoTmp.fileName;
					addressInfo.hotLine = addressInfoTmp.hotLine;
					addressInfo.messages = addressInfoTmp.messages;
					addressInfo.business = addressInfoTmp.business;
					addressInfo.notice = addressInfoTmp.notice;
					addressInfo.remoteCtrl = addressInfoTmp.remoteCtrl;//遥控用户
				}else{
					if (removeInputOnFailedFlag) {
						SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
						appContext.sendBroadcast(new Intent(DeviceActivity.refreshAction));
						appContext.sendBroadcast(new Intent(MainPageActivity.refreshMainPageAction));
					}
					message = addressInfoTmp.message;
					if (feedbackHelper != null) {
						feedbackHelper.sendDismissMessage(message);
					}
					return false;
				}
			}
			// A cancel during verification logs out before the login request is made.
			if(feedbackHelper!=null){
				if(feedbackHelper.dialogCancelled){
					SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
					return false;
				}
			}
			//登录
			params.clear();
			params.put("userAccount", loginName);
			params.put("pwd", pwd);
			// The login URL is chosen by the business returned from the verification step.
			response = HttpUtil.getWithRetry(appContext,
					ApiUrls.accountLoginUrl(addressInfo.business), params,
					2);
			if (response.success && !ResponseParser.isEmpty((String) response.data)) {
               //结果解析
				result = ResponseParser.parseResult((String) response.data);
				flag = result.flag;
			}else{
				if (feedbackHelper != null) {
					feedbackHelper.sendDismissMessage(appContext.getString(R.string.register_feedback_0));
				}
				return false;
				}
			SoftRegisterInfo softRegisterInfo;
			if ("1".equals(flag)) {//登录成功
				// The previous account's vehicle list is captured before saveSoftInfo overwrites
				// the stored account further down.
				SoftRegisterInfo oldSoftRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();//本地获取
				if(oldSoftRegisterInfo!=null){
					loggedInAccount = oldSoftRegisterInfo.UserAccount;
					previousUserInfos = oldSoftRegisterInfo.userInfos;
				}
				softRegisterInfo = ResponseParser.parseSoftRegisterInfo(appContext, (String)response.data);
				// The plain password is kept on the stored account so that later edits can resend
				// it.
				softRegisterInfo.Pwd = pwd;
				addressInfo.largeCustomer = softRegisterInfo.customerFlag;
				AddressDao.getInstance(appContext).saveOrUpdate(addressInfo);//本地化address 大客户标识位缓存
				List<UserInfo>  currentUserInfos = softRegisterInfo.userInfos;
				if(currentUserInfos==null){
					currentUserInfos = new ArrayList<UserInfo>();
				}
				//相同账号 之前绑定的车辆多于当前
				if(previousUserInfos!=null&&currentUserInfos!=null&&previousUserInfos.size()>currentUserInfos.size()){
					if(currentUserInfos.size()==0){
						//相同账号 退出 清理数据
						FaultInfoDao.getInstance(appContext).deleteFaultsByAccount(previousUserInfos.get(0).account);
						appContext.sendBroadcast(new Intent(
								"com.jalrario.database.userinfo.changed"));
						DataSupport.deleteAll(SolutionData.class);//清理故障数据
						DataSupport.deleteAll(MaintainProDataList.class);//标准维护tab
						DataSupport.deleteAll(TTSDataInfo.class);//车辆提示缓存
						DataSupport.deleteAll(MainMsgData.class);//	车转车等数据
						//用户缓存
						UserInfoDao.getInstance(appContext).deleteAllUsers();
						//清除本地设备缓存数据
                        RegisterDao.getInstance(JalraRioApp.getInstance()).deleteAll();
					}else{
						//相同账号 经过合并后为删除车架号的操作
						if(previousUserInfos.removeAll(currentUserInfos)){
							for(UserInfo removedInfo : previousUserInfos){
							//相同账号 退出 清理数据
							FaultInfoDao.getInstance(JalraRioApp.getInstance()).deleteFaultsByAccount(removedInfo.account);
							appContext.sendBroadcast(new Intent(
									"com.jalrario.database.userinfo.changed"));
							//故障诊断
							DataSupport.deleteAll(SolutionData.class,"idc = ?",removedInfo.idc);
							//标准
							DataSupport.deleteAll(MaintainProDataList.class,"idc = ?",removedInfo.idc);
							//提示音
							DataSupport.deleteAll(TTSDataInfo.class);
							//车转车
							DataSupport.deleteAll(MainMsgData.class,"idc = ?",removedInfo.idc);
							//用户数据
							UserInfoDao.getInstance(JalraRioApp.getInstance()).deleteUser(removedInfo.account);
							//设备数据
							RegisterDao.getInstance(JalraRioApp.getInstance()).deleteByAccount(removedInfo.account);
							}
						}
					}
					previousUserInfos.clear();
				}
				SoftUserManager.getInstance(JalraRioApp.getInstance()).saveSoftInfo(softRegisterInfo);//本地缓存
				//启动欢迎界面分类跳转
				WelcomeActivity.cacheStartIcon(appContext, isOBDInterface, softRegisterInfo);
				if(feedbackHelper!=null){
					if(feedbackHelper.dialogCancelled){
						SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
						return false;
					}
				}
				// Re-reads the account just saved and walks its vehicles, requesting fresh details
				// for each by idc and falling back to the cached entry when the request fails.
				softRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
				//获取各车辆的用户信息
				UserInfo userInfo;
				HttpResponse userInfoResponse,softWareResponse;
				if(softRegisterInfo!=null&&softRegisterInfo.userInfos!=null){
					for(int i=0,size=softRegisterInfo.userInfos.size();i<size;i++){
						userInfo = softRegisterInfo.userInfos.get(i);
						//发网络请求获取信息
						params.clear();
						params.put("idc", userInfo.idc);
						userInfoResponse = HttpUtil.getWithRetry(
								appContext, ApiUrls.maxIdUrl(),
								params, 2);
						//有则解析 无则用缓存
						UserInfo currentUserInfo = null;
						if(userInfoResponse.success && !ResponseParser.isEmpty((String) userInfoResponse.data)){
							currentUserInfo =  LoginActivity.parseUserInfo(appContext,
									(String) userInfoResponse.data,userInfo);
						}else{
							currentUserInfo = userInfo;
						}
						//车源和厂商
						params.clear();
						// A zero hsrcid, isrcid or vsrcid triggers one more request to the same
						// endpoint, whose result is parsed over the current entry.
						if(currentUserInfo.hsrcid==0L||currentUserInfo.isrcid==0L||currentUserInfo.vsrcid==0L){
							params.put("idc", currentUserInfo.idc);
							softWareResponse = HttpUtil.getWithRetry(appContext, ApiUrls.maxIdUrl(),
									params, 2);
							//是否需要解析供应商和厂商
							//有则解析 无则用缓存
							if(softWareResponse.success && !ResponseParser.isEmpty((String) softWareResponse.data)){
								currentUserInfo =  LoginActivity.parseUserInfo(appContext,
										(String) softWareResponse.data,currentUserInfo);
							}
						}
					    //已绑定设备时检查升级文件
					     if(!ResponseParser.isEmpty(userInfo.mac)){
							//向后台请求升级程序下载地址
							if(feedbackHelper!=null){
								feedbackHelper.sendMessage(feedbackHelper.obtainMessage(3, appContext.getString(R.string.register_commit_checkbin)));
							}
							String url="";
							if(!ResponseParser.isEmpty(userInfo.carType)&&!ResponseParser.isEmpty(userInfo.devModeFlag))
								url=SoftUpdateService.fetchBinaryUpdate(appContext, userInfo.idc, (byte)userInfo.carType.charAt(0), (byte)userInfo.devModeFlag.charAt(0));
							if(url==null) {//自定义异常信息
								SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
								if (feedbackHelper != null) {
									feedbackHelper.sendDismissMessage(appContext.getString(R.string.login_feedback_downbin_error));
								}
								if (removeInputOnFailedFlag) {
									SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
									appContext.sendBroadcast(new Intent(DeviceActivity.refreshAction));
									appContext.sendBroadcast(new Intent(MainPageActivity.refreshMainPageAction));
								}
								return false;
							}else if(url.equals("NONE")) { //web端反馈解析结果为无升级文件
								SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
								if (feedbackHelper != null) {
									feedbackHelper.sendDismissMessage(appContext.getString(R.string.login_feedback_downbin_nofile));
								}
								if (removeInputOnFailedFlag) {
									SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
									appContext.sendBroadcast(new Intent(DeviceActivity.refreshAction));
									appContext.sendBroadcast(new Intent(MainPageActivity.refreshMainPageAction));
								}
								return false;
							}
					     }
						if(feedbackHelper!=null){
							if(feedbackHelper.dialogCancelled){
								SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
								return false;
							}
						}
					}
				}
			} else {//登录失败
				// Login rejected by the server: the server's message is shown and false is
				// returned.
				if (removeInputOnFailedFlag) {
					SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
					appContext.sendBroadcast(new Intent(DeviceActivity.refreshAction));
					appContext.sendBroadcast(new Intent(MainPageActivity.refreshMainPageAction));
				}
				message = result.message;
				if (feedbackHelper != null) {
					feedbackHelper.sendDismissMessage(message);
				}
				return false;
			}

			// Resetting both stored times to 0 applies only to interactive callers, which pass a
			// feedbackHelper.
			if(feedbackHelper!=null){
				// 重置检查时间,加快下次alarm的间隔
				PreferenceManager.getDefaultSharedPreferences(
						appContext).edit()
						.putLong("key_service_last_check", 0L)
						.putLong("key_alarm_noti_time", 0L)
						.commit();
			}
			if(feedbackHelper!=null) {
				MQTTService.startService(appContext);
			}

			if(feedbackHelper!=null){
				if(feedbackHelper.dialogCancelled){
					SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
					return false;
				}
			}
			if(feedbackHelper!=null) {
				feedbackHelper.sendDismissMessage(null);
			}
			
			// Set only here, after the last cancellation check; every earlier return and the catch
			// block leave it false.
			loginSuccess = true;

			appContext.sendBroadcast(new Intent(DeviceActivity.refreshAction));
			appContext.sendBroadcast(new Intent(MainPageActivity.refreshMainPageAction));
			
		} catch (Exception e) {
			e.printStackTrace();
			if (feedbackHelper != null) {
				feedbackHelper.sendDismissMessage(appContext.getString(R.string.register_feedback_0));
			}
		}
		finally{
			// The wake lock is released on every path, including the early returns.
			screenLock.releaseWakeLock();
		}
		return loginSuccess;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the province spinner is handled; city selections are read later, in readFormInputs.
		// Each province change builds a new city adapter, so the city falls back to the first
		// entry.
		if(parent==provinceSpinner){
			cities = AreaDao.getInstance(getApplicationContext()).getCities(provinceSpinner.getSelectedItem().toString());
			cityAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
											cities);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySpinner.setAdapter(cityAdapter);
			// pendingCity is cleared after use, so later province changes by the user do not
			// restore the stored city.
			if(pendingCity!=null){
				citySpinner.setSelection(findCityIndex(pendingCity));
				pendingCity=null;
			}
		}
		
	}
	/**
	 * Same search as fixSpinner but over the current city list; 0 is returned when the city is not
	 * found.
	 */
	private int findCityIndex(String city){
		for(int i=0,size=cities.length;i<size;i++){
			if(city.equals(cities[i]))
				return i;
		}
		return 0;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


}
