/*
 * Lets the user enter or edit a vehicle's plate, car type and query city, then builds one input
 * row per city-specific parameter and runs a traffic-violation lookup over the network. The
 * intent's action_type picks the start state: 1 prefills the plate and frame/engine numbers, 3
 * rebuilds rows for a chosen city with earlier values, and 4 shows a saved car's stored fields
 * with delete and save buttons. Choosing a city fetches the city list and returns through
 * onActivityResult; loadViolationParams then feeds buildInputRows, which calls addInputRow per
 * parameter, and each row's EditText is recorded in inputFieldMap. Query validation in onClick
 * fetches a captcha first when needCaptcha is set, and queryViolation sends the fields, opens the
 * result screen and saves the car on a background thread. One shared progressDialog covers every
 * request, and cancelling it cancels the current networkTask.
 */
package com.velnevio.query;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.bean.UserInfo;
import com.jalrario.db.dao.UserDao;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: onClick dispatches by view id for the title bar, plate fields,
 * query, delete and store buttons, and the dialog buttons wired in the init methods.
 */
public class ViolationEditActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences pref;

	private Button queryButton, deleteCarButton, storeCarButton;
	private ImageButton backButton;
	private TextView carTypeText, belongKeyText, cityText;
	private String plateAux;
	private EditText carNumEdit;
	/**
	 * Set in initCaptchaDialog and read by showCaptcha, so the captcha dialog must be initialised
	 * before any captcha is shown.
	 */
	private int screenWidth;
	private LinearLayout carNumLayout, cityLayout, cityTypeLayout, infoLayout;
	private Animation shakeAnimation;
	private Dialog captchaDialog, licenseDialog, registDialog;
	/**
	 * Maps a plate to its parameter-length map; it is filled only just before saving and is
	 * cleared by buildInputRows.
	 */
	private HashMap<String, HashMap<String, String>> cacheMap = new HashMap<String, HashMap<String, String>>();
	/**
	 * Parameter key to length string, written by addInputRow for each row and saved under the
	 * plate by saveCarInBackground.
	 */
	private HashMap<String, String> currentParams = new HashMap<String, String>();
	private List<String> provinceList = new ArrayList<String>();
	private ProgressDialog progressDialog = null;
	private HttpRequestTask networkTask = null;
	/**
	 * Holds the row most recently inflated by addInputRow; that method attaches its detail-button
	 * listener to this row after its loop.
	 */
	private View rowView = null;
	/**
	 * Filled from the "hint" and "link" entries of parameter definitions; the last row read
	 * overwrites them, and every Tianjin or Jinan detail button shows these same values.
	 */
	private String hintText = null;
	private String linkUrl = null;
	/**
	 * Snapshot of the inputs built by collectCarItems and read by the background save thread.
	 */
	public ArrayList<ViolationItem> carItems = new ArrayList<ViolationItem>();
	/**
	 * Each input EditText maps to a single-entry map of parameter key to display name; validation,
	 * request parameters and saved items all iterate this map, so it must be cleared whenever rows
	 * are rebuilt.
	 */
	private HashMap<EditText, HashMap<String, String>> inputFieldMap = new HashMap<EditText, HashMap<String, String>>();

	/**
	 * captchaCode comes from the captcha dialog and attachCode from the captcha response; both are
	 * sent with the query only when needCaptcha is true.
	 */
	private String captchaCode, engineNumber, attachCode;
	private HashMap<String, String> queryParams;
	/**
	 * Decides whether the query path first fetches a captcha; set by loadViolationParams, or from
	 * the "needCap" value in action type 4.
	 */
	private boolean needCaptcha = false;
	/**
	 * Read from the intent in initViews, defaulting to 1; only 1, 3 and 4 trigger prefilling.
	 */
	private int actionType;
	private String prefsName="params";

	private String currentCityName, carNumber;
	private String apiKey;
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * initViews must run before bindClicks because bindClicks uses the views that initViews looks
	 * up.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.violation_edit);
		initViews();
		bindClicks();
		progressDialog = new ProgressDialog(this);
		// Cancelling the progress dialog cancels the current request if it has not finished, so a
		// dismissed spinner does not leave a callback to fire later.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != networkTask
						&& networkTask.getStatus() != AsyncTask.Status.FINISHED) {
					networkTask.cancel(true);
				}
			}
		});
	}

	/**
	 * Looks up the stored user whose carNum equals the full plate, including the province prefix,
	 * and returns that user's account; it returns "" when the list is null, empty or has no match,
	 * and the first match wins.
	 */
	private String findAccount(String key){
		 List<UserInfo> userInfos = UserInfoDao.getInstance(ViolationEditActivity.this).getAllUsers();
		 if (userInfos!=null&&userInfos.size()>0){
			 for(UserInfo userInfo:userInfos){
				 if (key.equals(userInfo.carNum)) {
					return userInfo.account;
				}
			 }
		 }
		 return "";
		
	}
	/**
	 * Registers this activity for the page controls; the dialog close, positive and negative
	 * buttons are registered in their own init methods.
	 */
	private void bindClicks() {
		backButton.setOnClickListener(this);
		cityTypeLayout.setOnClickListener(this);
		belongKeyText.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		deleteCarButton.setOnClickListener(this);
		storeCarButton.setOnClickListener(this);
		deleteCarButton.setOnClickListener(this);
		storeCarButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化UI,处理页面跳转过来的Intent所携带的数据
	 */
	@SuppressWarnings("unchecked")
	private void initViews() {
		pref=getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		backButton = (ImageButton) findViewById(R.id.violation_title_back);
		cityTypeLayout = (LinearLayout) findViewById(R.id.btn_add_car_num_type_ll);
		carTypeText = (TextView) findViewById(R.id.btn_add_car_num_type);
		belongKeyText = (TextView) findViewById(R.id.tv_add_car_belong_key);
		carNumEdit = (EditText) findViewById(R.id.add_car_num_et);
		carNumLayout = (LinearLayout) findViewById(R.id.car_num_ll);
		cityLayout = (LinearLayout) findViewById(R.id.add_car_query_city_ll);
		cityText = (TextView) findViewById(R.id.btn_add_car_city);
		infoLayout = (LinearLayout) findViewById(R.id.add_car_info_ll);
		queryButton = (Button) findViewById(R.id.car_query_violation);
		deleteCarButton = (Button) findViewById(R.id.add_car_delete_car_btn);
		storeCarButton = (Button) findViewById(R.id.add_car_storage_car_btn);			
		
		// The shake animation marks whichever required field is found empty in onClick.
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Small car is the default; queryViolation sends this text as cartype "02" and any other
		// text as "01".
		carTypeText.setText("小型汽车");
		initProvinces();
		initCaptchaDialog();
		initLicenseDialog();
		initRegistDialog();
		Intent intent = getIntent();
		actionType = intent.getIntExtra("action_type", 1);
		if (actionType == 1) {
			// The full plate is split so its first character becomes the province key and the rest
			// goes into the edit box, e.g. "京A12345" gives "京" and "A12345".
			String carNum = intent.getStringExtra("carNum");
			if (carNum != null) {
				String str = carNum.substring(0, 1);
				belongKeyText.setText(str);
				String realCardNum = carNum.substring(1);
				carNumEdit.setText(realCardNum);				
				// The account found for the plate is the key of a comma-separated preference value
				// holding the frame number and then the engine number.
				String  account=findAccount(carNum);
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(ViolationEditActivity.this);		
				
				// Worked cases: "ABC,123" splits into two parts, so plateAux is "ABC" and
				// engineNumber is "123"; "ABC" or "ABC," gives one part without a leading comma,
				// so only plateAux is set to "ABC". These values are used later when addInputRow
				// prefills rows.
				if (preferences.getString(account, "").split("\\,").length == 1) {
					if (preferences.getString(account, "").indexOf(",") == 0) {
						engineNumber = preferences.getString(account, "").split("\\,")[0];
					}else {
						plateAux = preferences.getString(account, "").split("\\,")[0];
					}
					
				}else if (preferences.getString(account, "").split("\\,").length == 2) {
					plateAux = preferences.getString(account, "").split("\\,")[0];
					engineNumber = preferences.getString(account, "").split("\\,")[1];
				}
				
			}
		} else if (actionType == 3) {
			// Action type 3 needs the city data, names and stored query data from the intent;
			// carNum must be non-null and have a stored "cartype", or the calls below throw.
			cityData = (ViolationData) intent.getSerializableExtra("violation_data");
			String cityName = intent.getStringExtra("cityName");
			String proName = intent.getStringExtra("proName");
			currentCityName = intent.getStringExtra("currentCityName");
			ArrayList<String> newConditionList = intent.getStringArrayListExtra("newConditionList");
			String carNum = intent.getStringExtra("carNum");
			HashMap<String, String> currentCarInfo = UserDao.getInstance(this).getCarQueryData(carNum);
			// Stored cartype "01" shows large car; any other code shows small car, matching the
			// encoding in queryViolation.
			carTypeText.setText(currentCarInfo.get("cartype").equals("01") ? "大型汽车" : "小型汽车");
			String backup = carNum.substring(0, 1);
			belongKeyText.setText(backup);
			String realCarNum = carNum.substring(1);
			carNumEdit.setText(realCarNum);
			cityText.setText(currentCityName);
			HashMap<String, String> currentSelectParams = (HashMap<String, String>) intent.getSerializableExtra("currentSelectParams");
			// Only keys already selected before and not newly required are prefilled: with
			// selected keys {ecode, vcode} and new conditions [vcode], only ecode is prefilled
			// from the stored car data.
			ArrayList<String> keys = new ArrayList<String>();
			for (String key : currentSelectParams.keySet()) {
				keys.add(key);
			}
			for (String newKey : newConditionList) {
				keys.remove(newKey);
			}
			HashMap<String, String> init = new HashMap<String, String>();
			for (String key : keys) {
				init.put(key, currentCarInfo.get(key));
			}
			loadViolationParams(proName, cityName, init);
		} else if (actionType == 4) {
			// Action type 4 opens a saved car: every value comes from the "params" map, which must
			// contain "carno" and "cartype".
			queryParams = (HashMap<String, String>) intent.getSerializableExtra("params");
			currentCityName = queryParams.get("currentCityName");
			carTypeText.setText(queryParams.get("cartype").equals("01") ? "大型汽车" : "小型汽车");
			carNumber = queryParams.get("carno");
			belongKeyText.setText(carNumber.substring(0, 1));
			carNumEdit.setText(carNumber.substring(1));
			cityText.setText(currentCityName);
			apiKey = queryParams.get("apikey");
			// "needCap" equal to "0" turns the captcha step off; any other non-null value turns it
			// on, and a missing value leaves the default false.
			if(queryParams.get("needCap") != null)
				needCaptcha = queryParams.get("needCap").equals("0") ? false
						: true;
			// Saved items are shown as rows instead of building rows from city data.
			ArrayList<ViolationItem> infoSet = UserDao.getInstance(this).getCarItems(carNumber);
			showSavedCars(infoSet);
		}
	}


	private void initLicenseDialog() {
		// Holds the license help shown by the detail button of ecode and vcode rows; its close
		// button routes to onClick.
		licenseDialog = new Dialog(this, R.style.JalraRio_Dialog);
		licenseDialog.setContentView(R.layout.license_dialog);
		ImageButton closeBtn = (ImageButton) licenseDialog
				.findViewById(R.id.im_btn_close_lincese);
		closeBtn.setOnClickListener(this);
	}
	
	
	private void initRegistDialog(){
		registDialog = new Dialog(this, R.style.JalraRio_Dialog);
		registDialog.setContentView(R.layout.regist_dialog);
		ImageButton registcloseBtn=(ImageButton)registDialog.findViewById(R.id.im_btn_close_regist);
		registcloseBtn.setOnClickListener(this);
	}
	
	private void showRegistDialog(){
		registDialog.show();
		
	}
	
	private void dismissRegistDialog(){
		registDialog.dismiss();
	}

	private void showLicenseDialog() {
		licenseDialog.show();
	}

	private void dismissLicenseDialog() {
		licenseDialog.dismiss();
	}

	private void initCaptchaDialog() {
		captchaDialog = new Dialog(this, R.style.JalraRio_Dialog);
		// Screen width also sizes the captcha image in showCaptcha; the dialog itself takes 90% of
		// it, e.g. 972 px on a 1080 px screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Window window = captchaDialog.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		window.setContentView(R.layout.captch_dialog);
		lp.width = (int) (screenWidth * 0.9);
		window.setAttributes(lp);
		Button positiveBtn = (Button) captchaDialog
				.findViewById(R.id.positive);
		Button negativeBtn = (Button) captchaDialog
				.findViewById(R.id.negative);
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);
	}

	/**
	 * Scales the captcha bitmap to 80% by 60% of the screen width: on a 1080 px screen a 100x40
	 * image gets scale factors 8.64 and 16.2, giving 864x648. A null bitmap only shows an error
	 * toast and the dialog stays closed.
	 */
	private void showCaptcha(String message, Bitmap captcha) {
		if (captcha == null) {
			ToastUtil.show(this, "服务器错误，请重新操作！");
		} else {
			TextView messageView = (TextView) captchaDialog
					.findViewById(R.id.captch_title);
			messageView.setText(message);
			int width = captcha.getWidth();
			int height = captcha.getHeight();
			int newWidth = (int) (screenWidth * 0.8);
			int newHeight = (int) (screenWidth * 0.6);
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbm = Bitmap.createBitmap(captcha, 0, 0, width, height,
					matrix, true);
			ImageView imgView = (ImageView) captchaDialog
					.findViewById(R.id.captch_imgView);
			imgView.setImageBitmap(newbm);
			imgView.setAdjustViewBounds(true);
			captchaDialog.show();
		}
	}

	/**
	 * List order is the order shown in the province chooser, and its first entry is the one
	 * initially checked.
	 */
	private void initProvinces() {
		provinceList.add("京");
		provinceList.add("沪");
		provinceList.add("浙");
		provinceList.add("苏");
		provinceList.add("粤");
		provinceList.add("鲁");
		provinceList.add("晋");
		provinceList.add("冀");
		provinceList.add("豫");
		provinceList.add("川");
		provinceList.add("渝");
		provinceList.add("辽");
		provinceList.add("吉");
		provinceList.add("黑");
		provinceList.add("皖");
		provinceList.add("鄂");
		provinceList.add("湘");
		provinceList.add("赣");
		provinceList.add("闽");
		provinceList.add("陕");
		provinceList.add("甘");
		provinceList.add("宁");
		provinceList.add("蒙");
		provinceList.add("津");
		provinceList.add("贵");
		provinceList.add("云");
		provinceList.add("桂");
		provinceList.add("琼");
		provinceList.add("青");
		provinceList.add("新");
		provinceList.add("藏");
	}

	private ArrayList<String> queryConditions;
	private ViolationData cityData;

	/**
	 * Adds one labelled input row for parameter key2 whose definition map sits under city;
	 * cityName carries that parameter's length string. A "name" entry creates the row, while
	 * "hint" and "link" entries only update the shared fields.
	 */
	private void addInputRow(final String cityName, final CityKey city,
			final String key2,
			final HashMap<CityKey, HashMap<String, HashMap<String, String>>> violationParams,
			HashMap<String, String> initParams) {
		// The definition map is iterated in HashMap order, so a row's fields are set in whatever
		// order the keys come out.
		for (String key3 : violationParams.get(city).get(key2).keySet()) {
			if ("name".equals(key3)) {
				rowView = View.inflate(ViolationEditActivity.this,
						R.layout.activity_add_car_row, null);
				infoLayout.addView(rowView);
				infoLayout.setVisibility(View.VISIBLE);
				TextView parameterKeyName = (TextView) rowView
						.findViewById(R.id.tmp01);
				parameterKeyName.setText(violationParams.get(city).get(key2)
						.get(key3));
				EditText parameterValueEditText = (EditText) rowView
						.findViewById(R.id.tmp02);
				HashMap<String, String> keyPair = new HashMap<String, String>();
				// Records key2 with its display name for this row, so validation and
				// queryViolation can read the typed value under key2.
				keyPair.put(key2,
						violationParams.get(city).get(key2).get(key3));
				inputFieldMap.put(parameterValueEditText, keyPair);

				// Rows labelled engine number or frame number are prefilled from the values read
				// in initViews when those are non-empty.
				if ("发动机号".equals(violationParams.get(city).get(key2).get(key3)) && !ResponseParser.isEmpty(engineNumber)) {
					parameterValueEditText.setText(engineNumber);
				}
				//车架号
				if ("车架号".equals(violationParams.get(city).get(key2).get(key3)) && !ResponseParser.isEmpty(plateAux)) {
					parameterValueEditText.setText(plateAux);
				}
				
				// initParams are applied last, so a stored value overrides the engine or frame
				// prefill for the same key.
				if (initParams != null) {
					for (String key : initParams.keySet()) {
						if (key.equals(key2)) {
							parameterValueEditText.setText(initParams.get(key));
						}
					}
				}
				pref.edit(); 
				
				
				// The length string must be a decimal integer or parseInt throws: "0" asks for the
				// full value, "6" for the first 6 characters and "-6" for the last 6.
				if ("0".equals(cityName)) {
					parameterValueEditText.setHint("请完整输入");
				} else if (Integer.parseInt(cityName) > 0) {
					parameterValueEditText.setHint("请输入前"
							+ Math.abs(Integer.parseInt(cityName)) + "位");
				} else if (Integer.parseInt(cityName) < 0) {
					parameterValueEditText.setHint("请输入后"
							+ Math.abs(Integer.parseInt(cityName)) + "位");
				
				}
				
				// The length is kept per key so it can be saved with the car and reused for hints
				// in showSavedCars.
				currentParams.put(key2, cityName);
			}
			else if ("hint".equals(key3)) {
				hintText = violationParams.get(city).get(key2).get(key3);
			} else if ("link".equals(key3)) {
				linkUrl = violationParams.get(city).get(key2).get(key3);
			}
		}

		// The listener goes on the row held in rowView after the loop, so it reads key2 and, for
		// Tianjin and Jinan keys, the hint and link as they are when clicked.
		Button showDetailBtn = (Button) rowView.findViewById(R.id.tmp03);

		showDetailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parameter keys decide the help: license dialog for ecode/vcode, hiding the
				// button for owner/idnum, registration dialog for regcertcode, and a confirm
				// dialog with hint and link for Tianjin or Jinan login fields.
				if (key2.equals("ecode") || key2.equals("vcode")) {
					showLicenseDialog();
				} else if (key2.equals("owner") || key2.equals("idnum")) {
					((Button) v.findViewById(R.id.tmp03))
							.setVisibility(View.INVISIBLE);
				} else if (key2.equals("regcertcode")) {
					showRegistDialog();
				}

				else if (key2.equals("tianjinguname") || key2.equals("tianjingpwd")) {
						showConfirmDialog(hintText, linkUrl, false);
				} else if (key2.equals("jinanuname") || key2.equals("jinanpwd")) {
						showConfirmDialog(hintText, linkUrl, false);
				}
			}
		});
	}

	/**
	 * Has no equals or hashCode, so each instance is a distinct HashMap key; two parameters with
	 * the same length string therefore never overwrite each other in cityParams.
	 */
	class CityKey {
		String cityKey;

		public CityKey(String key) {
			cityKey = key;
		}
	}

	/**
	 * Finds the province by name. With a city name, the settings come from that city. With null,
	 * they come from the province entry itself. Only the first matching province is used.
	 * needCaptcha is set here from the matched city or province.
	 */
	@SuppressWarnings("unchecked")
	private void loadViolationParams(String proviceName, String currentCityName, HashMap<String, String> initParams) {
		// paramDefinitions maps a parameter key to its definition map, while paramLengths of a
		// province or city maps a parameter key to its required length.
		HashMap<String, HashMap<String, String>> violationParams = cityData.paramDefinitions;
		ArrayList<CityEntry> cityList = (ArrayList<CityEntry>) cityData.provinces;
		HashMap<CityKey, HashMap<String, HashMap<String, String>>> cityParams = new HashMap<CityKey, HashMap<String, HashMap<String, String>>>();
		// Only the first province whose name matches is used; with a city name its cities are
		// searched, otherwise the province's own settings apply.
		for (CityEntry cityInfo : cityList) {
			if (cityInfo.name.equals(proviceName)) {
				if (currentCityName != null) {
					for (CityEntry city : cityInfo.cities) {
						if (city.name.equals(currentCityName)) {
							HashMap<String, String> violationParamKeys = city.paramLengths;
							// Captcha need and the API key come from the matched city, so a later
							// query uses that city's endpoints.
							needCaptcha = city.needCaptcha.equals("1");
							apiKey = city.apiKey;
							if (violationParamKeys != null) {
								// For each required key that has a definition, one single-entry
								// map key → definition is stored under a new CityKey wrapping its
								// length.
								for (String cityKey : violationParamKeys.keySet()) {
									for (String key : violationParams.keySet()) {
										if (cityKey != null && cityKey.equals(key)) {
											HashMap<String, String> vl = violationParams.get(cityKey);
											HashMap<String, HashMap<String, String>> v = new HashMap<String, HashMap<String, String>>();
											v.put(key, vl);
											cityParams.put(new CityKey(violationParamKeys.get(cityKey)), v);
											break;
										}
									}
								}
							}
							break;
						}
					}
					// After searching the matched province, the loop ends even when no city
					// matched, leaving cityParams empty.
					break;
				} else {
					HashMap<String, String> violationParamKeys = cityInfo.paramLengths;
					needCaptcha = cityInfo.needCaptcha.equals("1");
					apiKey = cityInfo.apiKey; 
					if (violationParamKeys != null) {
						for (String cityKey : violationParamKeys.keySet()) {
							for (String key : violationParams.keySet()) {
								if (cityKey != null && cityKey.equals(key)) {
									HashMap<String, String> vl = violationParams
											.get(cityKey);
									HashMap<String, HashMap<String, String>> v = new HashMap<String, HashMap<String, String>>();
									v.put(key, vl);
									cityParams.put(
											new CityKey(violationParamKeys
													.get(cityKey)), v);
									break;
								}
							}
						}
					}
					break;
				}
			}
		}
		// Runs even when nothing matched, which clears all rows and leaves the form with no extra
		// inputs.
		buildInputRows(cityParams, initParams);
	}

	/**
	 * On confirm, a non-null link is opened with ACTION_VIEW, and delete removes the car's stored
	 * records before closing the screen.
	 */
	private void showConfirmDialog(String message,  final String link, final boolean delete) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (link!=null) {
					Uri uri = Uri.parse(link);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				
				// carNumber is set only in action type 4, and the delete button is made visible
				// only by showSavedCars in that mode.
				if (delete) {
					UserDao.getInstance(ViolationEditActivity.this).deleteCarQuery(carNumber);
					UserDao.getInstance(ViolationEditActivity.this).deleteCarParams(carNumber);
					UserDao.getInstance(ViolationEditActivity.this).deleteCarItems(carNumber);
					UserDao.getInstance(ViolationEditActivity.this).deleteParamLengths(carNumber);
					progressDialog.show();
					progressDialog.setMessage("正在删除...");
					// The screen closes 1000 ms later through finishRunnable, which also dismisses
					// the progress dialog.
					delayHandler.postDelayed(finishRunnable, 1000);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private Handler delayHandler = new Handler();
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			finish();
		}
	};

	/**
	 * Rebuilds the form from saved items: the query button is hidden and the delete/save pair is
	 * shown, and hints come from the saved parameter lengths for this plate.
	 */
	private void showSavedCars(ArrayList<ViolationItem> infoSet) {
		 inputFieldMap.clear();
		 queryButton.setVisibility(View.GONE);
		findViewById(R.id.show_delete_and_storage).setVisibility(View.VISIBLE);
		HashMap<String, String> params = UserDao.getInstance(this).getParamLengths(carNumber);
		// Each saved item gets its own row and its own detail listener, which reads info.key
		// instead of the shared rowView.
		for (final ViolationItem info : infoSet) {
			View rowView = View.inflate(this,
					R.layout.activity_add_car_row, null);
			infoLayout.addView(rowView);
			infoLayout.setVisibility(View.VISIBLE);
			TextView parameterKeyName = (TextView) rowView
					.findViewById(R.id.tmp01);
			Button showDetailBtn = (Button) rowView.findViewById(R.id.tmp03);
			
			showDetailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.key.equals("ecode")
							|| info.key.equals("vcode")) {
						showLicenseDialog();
					} else if (info.key.equals("owner")
							|| info.key.equals("idnum")) {
						((Button) (v.findViewById(R.id.tmp03)))
								.setVisibility(View.INVISIBLE);
					} else if(info.key.equals("regcertcode")){
						showRegistDialog();
					} 
					else if (info.key.equals("tianjinguname")|| info.key.equals("tianjingpwd")) {
						
							showConfirmDialog(hintText, linkUrl, false);
						
					}

					else if (info.key.equals("jinanuname") || info.key.equals("jinanpwd")) {
							showConfirmDialog(hintText, linkUrl, false);
					}
				}
			});
			parameterKeyName.setText(info.name);
			EditText parameterValueEditText = (EditText) rowView
					.findViewById(R.id.tmp02);
			parameterValueEditText.setText(info.value);
			// Same length rule as addInputRow: 0 asks for the full value, 6 for the first 6 and -6
			// for the last 6; a null stored length sets no hint.
			for (String key : params.keySet()) {
				if (key.equals(info.key) && params.get(key) != null) {
					int length = Integer.parseInt(params.get(key));
					if (length == 0) {
						parameterValueEditText.setHint("请完整输入");
					} else if (length > 0) {
						parameterValueEditText.setHint("请输入前"
								+ Math.abs(length) + "位");
					} else if (length < 0) {
						parameterValueEditText.setHint("请输入后"
								+ Math.abs(length) + "位");
					}
				}
			}
			HashMap<String, String> keyPair = new HashMap<String, String>();
			keyPair.put(info.key, info.name);
			inputFieldMap.put(parameterValueEditText, keyPair);
		}

	}

	/**
	 * Clears the old rows and all per-form maps, then adds rows in three passes: a username key,
	 * then a password key, then every remaining parameter with initParams.
	 */
	private void buildInputRows(
			HashMap<CityKey, HashMap<String, HashMap<String, String>>> cityParams,
			HashMap<String, String> initParams) {
		infoLayout.removeAllViews();
		inputFieldMap.clear();
		cacheMap.clear();
		currentParams.clear();
		for (CityKey key : cityParams.keySet()) {
			String cityName = key.cityKey;
			for (String key2 : cityParams.get(key).keySet()) {
				// The found key is removed and the loop breaks at once, so the map is not iterated
				// after the change. Each inner map holds one key, so later passes skip it.
				if (key2.endsWith("uname")) {
					addInputRow(cityName, key, key2, cityParams, null);
					cityParams.get(key).remove(key2);
					break;
				}
			}
		}

		// The password pass runs after every username row is added, so login fields appear in that
		// order ahead of the others.
		for (CityKey key : cityParams.keySet()) {
			String cityName = key.cityKey;
			for (String key2 : cityParams.get(key).keySet()) {
				if (key2.endsWith("pwd")) {
					addInputRow(cityName, key, key2, cityParams, null);
					cityParams.get(key).remove(key2);
					break;
				}
			}
		}

		// Only this last pass receives initParams, so username and password rows are never
		// prefilled from stored values.
		for (CityKey key : cityParams.keySet()) {
			String cityName = key.cityKey;
			for (String key2 : cityParams.get(key).keySet()) {
				addInputRow(cityName, key, key2, cityParams, initParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Set when any added parameter field is blank, which stops the query.
		boolean emptyParam = false;
		switch (v.getId()) {
		case R.id.violation_title_back:// 标题标签 返回按钮
			finish();
			break;
		case R.id.btn_add_car_num_type_ll:// 车牌
			showCarTypeDialog();
			break;
		case R.id.tv_add_car_belong_key:// 车牌 省份
			showProvinceChooser();
			break;
		case R.id.add_car_query_city_ll:// 请选择查询城市
			loadCityList();
			break;
		case R.id.btn_car_license_show:
			ToastUtil.show(this, "显示驾照信息");
			showLicenseDialog();
			break;
		case R.id.car_query_violation:// 查询按钮
			// Checks run in order: plate number, city, then each parameter field; only the first
			// empty one shakes and the request is skipped.
			if (ResponseParser.isEmpty(carNumEdit.getText().toString().trim())) {
				carNumLayout.startAnimation(shakeAnimation);
			} else if (ResponseParser.isEmpty(cityText.getText().toString().trim())) {
				cityLayout.startAnimation(shakeAnimation);
			} else {
				for (EditText et : inputFieldMap.keySet()) {
					if (ResponseParser.isEmpty(et.getText().toString().trim())) {
						emptyParam = true;
						et.startAnimation(shakeAnimation);
						break;
					}
				}
				if (!emptyParam) {
					// With captcha required, the query is sent only after the captcha dialog's
					// positive button supplies a code.
					if (needCaptcha) {
						queryCaptcha();
					} else {
						queryViolation();
					}
				}
			}
			break;
			
		// Confirming deletes every stored record of the current car; the null link means no page
		// is opened.
		case R.id.add_car_delete_car_btn:
			showConfirmDialog("是否确认删除车辆？",null, true);
			break;
		// Saving takes the same validation and query path as the query button, so a car is stored
		// only after a successful query.
		case R.id.add_car_storage_car_btn:
			
			if (ResponseParser.isEmpty(carNumEdit.getText().toString().trim())) {
				carNumLayout.startAnimation(shakeAnimation);
			} else if (ResponseParser.isEmpty(cityText.getText().toString().trim())) {
				cityLayout.startAnimation(shakeAnimation);
			} else {
				
				for (EditText et : inputFieldMap.keySet()) {
					if (ResponseParser.isEmpty(et.getText().toString().trim())) {
						emptyParam = true;
						et.startAnimation(shakeAnimation);
						break;
					}
				}
				if (!emptyParam) {
					if (needCaptcha) {
						queryCaptcha();
					} else {
						queryViolation();
					}
				}
			}
			break;
		// An empty captcha shakes the input and keeps the dialog open; a non-empty one closes it
		// and sends the query with that code.
		case R.id.positive:
			captchaCode = ((EditText) captchaDialog.findViewById(R.id.captch))
					.getText().toString().trim();
			if (ResponseParser.isEmpty(captchaCode)) {
				EditText textView = (EditText) captchaDialog
						.findViewById(R.id.captch);
				textView.startAnimation(shakeAnimation);
			} else {
				captchaDialog.dismiss();
				queryViolation();
			}
			break;
		case R.id.negative:
			captchaDialog.dismiss();
			break;
		case R.id.im_btn_close_lincese:
			dismissLicenseDialog();
			break;
		case R.id.im_btn_close_regist:
			dismissRegistDialog();
			break;
		}

	}

	/**
	 * Builds the request from the form: cartype, carno and each parameter row, plus attach and
	 * captcha when needed. queryConditions keeps the order keys were added for the result screen.
	 */
	private void queryViolation() {
		queryConditions = new ArrayList<String>();
		final HashMap<String, String> params = new HashMap<String, String>();
		// Small car text maps to "02"; anything else maps to "01".
		params.put("cartype", carTypeText.getText().toString().trim().equals("小型汽车") ? "02" : "01");
		queryConditions.add("cartype");
		// The plate is the province key plus the upper-cased, trimmed number, e.g. "京" and "a12345
		// " give "京A12345".
		final String carNo = belongKeyText.getText().toString().trim()
				+ carNumEdit.getText().toString().trim().toUpperCase();
		params.put("carno", carNo);
		queryConditions.add("carno");
		for (EditText et : inputFieldMap.keySet()) {
			for (String key : inputFieldMap.get(et).keySet()) {
				params.put(key, et.getText().toString().trim());
				queryConditions.add(key);
			}
		}
		
		if (needCaptcha) {
			params.put("attach", attachCode);
			params.put("captcha", captchaCode);
		}
		// This second map carries what is needed to rerun the query later (plate, API key, city
		// name, captcha flag as "1"/"0", and save time) and is stored with the car.
		final HashMap<String, String> queryParamsBackup = new HashMap<String, String>();
		queryParamsBackup.put("carno", carNo);
		queryParamsBackup.put("apikey", apiKey);
		queryParamsBackup.put("currentCityName", currentCityName);
		queryParamsBackup.put("needCap", String.valueOf(needCaptcha ? 1 : 0));
		queryParamsBackup.put("timeStamp",
				String.valueOf(System.currentTimeMillis()));
		networkTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {

					@Override
					public void onSuccess(Object data) {
						ViolationResponse mc = ResponseParser
								.parseViolationResult((String) data);
						// Only code "0" counts as success; any other code shows an input-error
						// toast and keeps the screen open.
						if ("0".equals(mc.code)) {
							ArrayList<ViolationRecord> vrList = (ArrayList<ViolationRecord>) mc.records;
							Intent intent = new Intent(
									ViolationEditActivity.this,
									ViolationResultActivity.class);
							intent.putExtra("violation_data", vrList);
							intent.putExtra("currentCityName", currentCityName);
							intent.putExtra("currentCity", apiKey);
							intent.putStringArrayListExtra("queryConditions",
									queryConditions);
							intent.putExtra("currentQueryData", params);
							intent.putExtra("carNum", carNo);
							intent.putExtra("needCap", String.valueOf(needCaptcha ? 1
									: 0));
							startActivity(intent);
							// Items are collected before saving starts because the background
							// thread saves carItems as they are at that moment.
							collectCarItems();
							saveCarInBackground(queryParamsBackup, params,
									carNo);
							// The screen closes after starting the result screen, with the save
							// still running on its own thread.
							finish();

						} else {
							ToastUtil.show(ViolationEditActivity.this, "输入信息有误或仅支持本地车牌查询！");
						}
						progressDialog.dismiss();
					}

					@Override
					public void onError(Object data) {
						progressDialog.dismiss();
						ToastUtil.show(ViolationEditActivity.this, "服务器错误");

					}

					@Override
					public void onStart() {
						progressDialog.setMessage("正在获取违章信息...");
						progressDialog.show();
					}

					@Override
					public void onCancel() {
						progressDialog.dismiss();
					}
				}, AdUrlConfig.getQueryUrl(apiKey), params, true,
				2);
		networkTask.execute((Void) null);
	}

	/**
	 * Runs the database writes off the main thread: the query and its backup map, the items only
	 * when there are any, then the plate's parameter lengths through cacheMap.
	 */
	private void saveCarInBackground(
			final HashMap<String, String> keyAndCityName,
			final HashMap<String, String> params, final String carNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserDao.getInstance(ViolationEditActivity.this).saveCarQuery(
						keyAndCityName, params);
				HashMap<String, ArrayList<ViolationItem>> carInfo = new HashMap<String, ArrayList<ViolationItem>>();
				if (carItems.size() > 0) {
					carInfo.put(carNo, carItems);
					UserDao.getInstance(ViolationEditActivity.this).saveCarItems(carInfo);
				}
				// currentParams is stored by reference under the plate, so the saved lengths are
				// the ones from the last row build.
				cacheMap.put(carNo, currentParams);
				UserDao.getInstance(ViolationEditActivity.this).saveParamLengths(cacheMap);
			}
		}).start();
	}

	/**
	 * Rebuilds carItems from inputFieldMap, one item per entry, with the key, display name and
	 * trimmed typed value.
	 */
	protected void collectCarItems() {
		carItems.clear();
		for (EditText et : inputFieldMap.keySet()) {
			HashMap<String, String> keySet = inputFieldMap.get(et);
			for (String key : keySet.keySet()) {
				ViolationItem info = new ViolationItem();
				info.name = keySet.get(key);
				info.key = key;
				info.value = et.getText().toString().trim();
				carItems.add(info);
			}
		}
	}

	/**
	 * Requests a captcha for the current apiKey; on success it keeps the attach value for
	 * queryViolation and shows the image in the captcha dialog.
	 */
	private void queryCaptcha() {
		networkTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {

					@Override
					public void onSuccess(Object data) {
						CaptchaResult captchaResult = (CaptchaResult) data;
						attachCode = captchaResult.attach;
						showCaptcha(captchaResult.message, captchaResult.image);
						progressDialog.dismiss();
					}

					@Override
					public void onError(Object data) {
						progressDialog.dismiss();
						ToastUtil.show(ViolationEditActivity.this, "服务器错误");

					}

					@Override
					public void onStart() {
						progressDialog.setMessage("正在获取验证码信息...");
						progressDialog.show();
					}

					@Override
					public void onCancel() {
						progressDialog.dismiss();
					}
				}, AdUrlConfig.getCaptchaUrl(apiKey), null, true,
				1);
		networkTask.execute((Void) null);
	}

	//拉取城市列表
	private void loadCityList() {
		// Fetches the city list and, on code "0", opens the province list with request code 200;
		// any other code or a network error shows a retry prompt, and an empty response only
		// closes the progress dialog.
		networkTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {
					
					@Override
					public void onSuccess(Object data) {
						String dataBack = (String) data;
						if (!ResponseParser.isEmpty(dataBack)) {
							// The parsed data replaces cityData, which loadViolationParams reads
							// when the chosen city comes back.
							cityData = ResponseParser.parseCityData(dataBack);
							if ("0".equals(cityData.code)) {
								Intent intent = new Intent(
										ViolationEditActivity.this,
										ViolationProListActivity.class);
								intent.putExtra("violation_data", cityData);
								startActivityForResult(intent, 200);
							} else {
								showConfirmDialog("请检查网络,稍后重试！", null, false);
							}
						}
						progressDialog.dismiss();
					}

					@Override
					public void onError(Object data) {
						progressDialog.dismiss();
						showConfirmDialog("请检查网络,稍后重试！", null, false);

					}

					@Override
					public void onStart() {
						progressDialog.setMessage("正在获取城市列表...");
						progressDialog.show();
					}

					@Override
					public void onCancel() {
						progressDialog.dismiss();
					}
				}, "https://app.eclicks.cn/violation2/citylist", null, true,
				2);

		networkTask.execute((Void) null);
	}

	/**
	 * Shows the province list as single choice; picking one writes it to the plate prefix and
	 * closes the dialog.
	 */
	private void showProvinceChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter();
		// The first province is always shown checked, whatever prefix is currently shown.
		builder.setSingleChoiceItems(provinceAdapter, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						belongKeyText.setText((String) provinceAdapter.getItem(which));
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Adapts provinceList for the chooser dialog; item ids are list positions.
	 */
	private class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when given one and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = View.inflate(ViolationEditActivity.this,
						R.layout.violation_select_item, null);
			}
			TextView violation_select_item = (TextView) convertView
					.findViewById(R.id.violation_select_item);
			violation_select_item.setText(provinceList.get(position));
			return convertView;
		}

	}

	/**
	 * Picking an entry sets the car type text that queryViolation later turns into a code.
	 */
	private void showCarTypeDialog() {
		final String[] types = new String[] { "小型汽车", "大型汽车" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(types, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				carTypeText.setText(types[which]);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * A selected city arrives under "violation_data" and its province under "provice_name"; a null
	 * city means the province itself was chosen, and its name is shown as the city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			String vioCityName = data.getStringExtra("violation_data");
			String vioProName = data.getStringExtra("provice_name");
			if (vioCityName == null) {
				cityText.setText(vioProName);
				currentCityName = vioProName;
			} else {
				cityText.setText(vioCityName);
				currentCityName = vioCityName;
			}
			// Passing the possibly null city lets loadViolationParams pick city-level or
			// province-level settings; earlier values are not prefilled because initParams is
			// null.
			loadViolationParams(vioProName, vioCityName, null);
		}
	}

}
