/*
 * Collects and submits the vehicle details tied to a device serial, in one of three modes set by
 * the "action_type" extra: 1 registers a new device, 2 edits an existing registration, and 3 shows
 * it read-only. initData fills the fields from the intent and the local RegisterDao/UserInfoDao
 * records, and modes 2 and 3 then ask the server whether a VIN code is needed. The user picks a
 * series, then a model, and for class "2" series an engine, from lists fetched once, cached and
 * shown in indexed dialogs. The submit button runs validateAndSubmit, and submitBind then logs in,
 * checks, binds or updates, and logs in again on a worker thread. Results reach the UI through
 * mainHandler, uiHandler and imageHandler. The shared selection fields (carSeriesType,
 * carModelType, selectedEngine, vinVerified, bindAfterSubmit) link the dialogs, the validation and
 * the submit thread.
 */
package com.jalrario;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.library.indexablelistview.IndexableStickyListView;
import com.jalrario.adapter.CarSeriesAdapter;
import com.jalrario.storage.RegisterDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.bean.CarEngines;
import com.jalrario.bean.CarEnginesData;
import com.jalrario.bean.CarTypeEntity;
import com.jalrario.bean.CarsType;
import com.jalrario.bean.GetCarsType;
import com.jalrario.bean.MainMsgData;
import com.jalrario.bean.OBDImageUrlInfo;
import com.jalrario.bean.RegisterInfo;
import com.jalrario.bean.Result;
import com.jalrario.bean.SoftBindInfo;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VINData;
import com.jalrario.bean.VerifySNInfo;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.network.HttpResponse;
import com.jalrario.network.HttpUtil;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.WakeLockHelper;
import com.jalrario.util.ProgressDialogHandler;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.util.LinkRecordUtil;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.PasswordEncoder;
import com.jalrario.util.BitmapLoader;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.util.AppUtils;
import com.jalrario.widget.JalraRioDialog;
import com.jalrario.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own click listener for the picker rows, as the Volley-style callback for engine and
 * image results, and as the cancel listener of the loading dialog, which only cancels the engine
 * request.
 */
public class SoftBindDeiviceActivity extends BaseActivity implements
		View.OnClickListener, RequestManager2.RequestCallback, LoadingDialog.CancelListener {
	private LoadingDialog loadingDialog;
	private JalraRioDialog carModelDialog;
	private JalraRioDialog carSeriesDialog;
	@BindView(R.id.car_series)
	TextView car_series;
	@BindView(R.id.car_models)
	TextView car_models;
	private HttpRequestTask requestTask;
	@BindView(R.id.car_number)
	EditText car_number;
	@BindView(R.id.tv_remid)
	TextView remid;
	@BindView(R.id.btn_activate)
	TextView activate;
	@BindView(R.id.panel_idc)
	TextView panel_idc;
	@BindView(R.id.last_insure_time)
	TextView last_insure_time;
	@BindView(R.id.ll_panel_idc)
	View panelIDC;
	@BindView(R.id.imv_more1)
	ImageView more1;
	@BindView(R.id.imv_more2)
	ImageView more2;
	@BindView(R.id.imv_more3)
	ImageView more3;
	@BindView(R.id.imv_pen)
	ImageView pen;
	@BindView(R.id.imv_cal1)
	ImageView cal1;
	@BindView(R.id.imv_cal2)
	ImageView cal2;
	@BindView(R.id.ll_car_series)
	LinearLayout ll_car_series;
	@BindView(R.id.ll_car_models)
	LinearLayout ll_car_models;
	@BindView(R.id.ll_car_number)
	LinearLayout ll_car_number;
	@BindView(R.id.ll_insure_time)
	LinearLayout ll_insure_time;
	@BindView(R.id.ll_mot)
	LinearLayout ll_mot;
	@BindView(R.id.car_VIN)
	TextView car_VIN;
	@BindView(R.id.ll_car_VIN)
	LinearLayout ll_car_VIN;
	@BindView(R.id.TypeEngine)
	TextView mTextTypeEngine;
	@BindView(R.id.tv_mot)
	TextView tv_mot;
	@BindView(R.id.imv_VIN)
	ImageView imvVIN;
	@BindView(R.id.ll_carTypeEngine)
	View mTypeEngine;
	/**
	 * Cached series list; once non-empty, requestCarTypes reopens the dialog instead of asking the
	 * server again.
	 */
	private ArrayList<CarsType> seriesCarTypes;
	/**
	 * Cached model list for the current series; it is cleared whenever a different series is
	 * picked, so the next model tap fetches again.
	 */
	private ArrayList<CarsType> modelCarTypes;
	/**
	 * Cached engine list for the current series; cleared on a series pick so requestCarEngines
	 * refetches for the new series.
	 */
	private ArrayList<CarEnginesData> engineList;
	private DatePickerDialog datePickerDialog;
	private Bitmap carBitmap;
	private ProgressDialogHandler uiHandler;
	/**
	 * Prefix joined to the encoded, lower-cased id to form the key looked up in
	 * ImageResources.CarImageRes for each list entry's icon.
	 */
	private String separator = "_";
	/**
	 * Written by the submit thread on success and read by mainHandler case 5 to fill the success
	 * dialog.
	 */
	private String resultMessage = "";
	/**
	 * These calendars keep the last confirmed date per row, so reopening a picker starts at the
	 * previously chosen day.
	 */
	final Calendar insureCalendar = Calendar.getInstance();
	final Calendar maintainCalendar = Calendar.getInstance();
	final Calendar motCalendar = Calendar.getInstance();
	private CarsType carSeriesType = null;
	private CarsType carModelType = null;
	/**
	 * Mode of the screen; defaults to 1 (register) both here and when the intent lacks the extra.
	 */
	private int actionType = 1;
	private String sn;
	private String pwd;
	private UserInfo userInfo;
	/**
	 * Set from the "intent_verify" extra only in modes 1 and 2; supplies the serial, password,
	 * productM and the MAC used to open activation.
	 */
	private VerifySNInfo verifySNInfo = null;
	/**
	 * True only when the register button starts the submit; on success mainHandler then opens
	 * DeviceActivateActivity and resets it.
	 */
	private boolean bindAfterSubmit = false;
	private String carImageUrl;
	/**
	 * String form of the series car type; the value "2" is the class that makes the engine row
	 * visible and required.
	 */
	private String carClass = "";
	/**
	 * Series id used as "CarTypeId" for the engine request; set when a class "2" series is picked
	 * or loaded in mode 2.
	 */
	private String carTypeId;
	private Animation shakeAnimation;
	private JalraRioDialog engineDialog;
	/**
	 * Values loaded in mode 2 that onKeyUp compares against the current text to decide whether to
	 * offer saving before leaving.
	 */
	private String savedCarSeries = "";
	private String savedCarModel = "";
	private String savedCarNumber = "";
	private CarEnginesData selectedEngine = null;
	/**
	 * When true, validateAndSubmit refuses an empty engine field.
	 */
	private boolean hasEngine = false;
	/**
	 * Set only by the requestVin callback; validateAndSubmit blocks submission while it is false,
	 * and a model pick resets it until the server answers again.
	 */
	private boolean vinVerified;

	/**
	 * Shared parameter map reused by requestCarEngines, which clears it before each request.
	 */
	private HashMap<String, String> requestParams = null;

	/**
	 * Index entities bound to the three picker dialogs, rebuilt from the matching CarsType or
	 * engine lists after each successful fetch.
	 */
	private List<CarTypeEntity> seriesEntities = new ArrayList<CarTypeEntity>();
	private List<CarTypeEntity> modelEntities = new ArrayList<CarTypeEntity>();
	private List<CarTypeEntity> engineEntities = new ArrayList<CarTypeEntity>();

	/**
	 * Builds the dialogs, lists and handlers, then configures the screen from the intent according
	 * to actionType; must run after setContentView because it looks up views by id.
	 */
	private void initData() {
		requestParams = new HashMap<String, String>();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelListener(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setTitle(R.string.track_loading);
		seriesCarTypes = new ArrayList<CarsType>();
		modelCarTypes = new ArrayList<CarsType>();
		engineList = new ArrayList<CarEnginesData>();
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Every message is forwarded to the handler's own processMessage; the null check covers a
		// message that arrives before the field holds the handler.
		uiHandler = new ProgressDialogHandler(this, new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (uiHandler != null) {
					uiHandler.processMessage(msg);
				}
				return false;
			}
		});
		Intent intent = getIntent();
		actionType = intent.getIntExtra("action_type", 1);
		// Mode 1, new registration: the serial and password come from the "intent_verify" extra,
		// which must be present because its fields are read without a null check.
		if (actionType == 1) {
			title.setText(R.string.add_device1);
			if (!AppUtils.isChineseLanguage(mContext)) {
				((TextView) findViewById(R.id.title1)).setLineSpacing(0F, 0.8f);
				((TextView) findViewById(R.id.title1)).setLines(2);
			}
			verifySNInfo = (VerifySNInfo) intent
					.getSerializableExtra("intent_verify");
			((TextView) findViewById(R.id.title1)).setText(R.string.devices_register);
			activate.setText(R.string.devices_register);
			sn = verifySNInfo.sn;
			pwd = verifySNInfo.pwd;
			((ImageView) findViewById(R.id.imgCar))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the full-size image only after ImageLoadTask has stored the
							// picture under the "carType_Image" cache key.
							if (BackgroundUtil.hasCachedImage(mContext,
									"carType_Image")) {
								Intent intent = new Intent(
										SoftBindDeiviceActivity.this,
										ImageViewActivity.class);
								startActivity(intent);
							}
						}
					});
			panelIDC.setVisibility(View.GONE);
			remid.setVisibility(View.VISIBLE);
			remid.setText(R.string.remind);
		} else if (actionType == 3) {
			title.setText(R.string.chack_device1);
			if (!AppUtils.isChineseLanguage(mContext)) {
				title.setLineSpacing(0F, 0.8f);
				title.setText(R.string.chack_device1_en);
				title.setLines(2);
			}
			activate.setVisibility(View.GONE);
			loadFromIntent(intent);
			if (userInfo != null) {
				// A stored car class of 2 means the vehicle has an engine choice, so the engine
				// row and its saved name are shown.
				if (userInfo.carClass == 2) {
					mTypeEngine.setVisibility(View.VISIBLE);
					mTextTypeEngine.setText(userInfo.carEngineName);
				} else {
					mTypeEngine.setVisibility(View.GONE);
				}
			}
			// INVISIBLE rather than GONE keeps the VIN icon's space in the layout.
			imvVIN.setVisibility(View.INVISIBLE);
		} else if (actionType == 2) {
			verifySNInfo = (VerifySNInfo) intent
					.getSerializableExtra("intent_verify");
			title.setText(R.string.chack_device2);
			if (!AppUtils.isChineseLanguage(mContext)) {
				title.setLineSpacing(0F, 0.8f);
				title.setText(R.string.chack_device2_en);
				title.setLines(2);
			}
			activate.setText(R.string.confirm);
			// Also captures the password, the saved texts for the back-key check, the series id
			// and the stored engine.
			loadFromIntentWithPwd(intent);
			if (userInfo != null) {
				if (userInfo.carClass == 2) {
					mTypeEngine.setVisibility(View.VISIBLE);
					mTextTypeEngine.setText(userInfo.carEngineName);
				} else {
					mTypeEngine.setVisibility(View.GONE);
				}
			}
		}
		// Existing registrations already carry a series and model, so the VIN requirement is asked
		// for right away; in mode 1 it is asked for only after a model is picked.
		if (actionType == 2 || actionType == 3) {
			requestVin();
		}
	}

	/**
	 * Used by mode 3: fills the fields from local storage, then locks them.
	 */
	private void loadFromIntent(Intent intent) {
		loadRegisterInfo(intent);
		disableEditing();
	}

	@Override
	protected void onSNChanged(String sn) {
	}

	/**
	 * Opens a date picker seeded from the calendar that belongs to the tapped row; unknown rows
	 * start at today. The dialog is built with a null date listener, so only the custom OK button
	 * below writes a date back.
	 */
	private void showDatePicker(final View view) {
		if (view == null) {
			return;
		}
		Calendar calendar;
		switch (view.getId()) {
		case R.id.ll_insure_time:
			calendar = insureCalendar;
			break;
		case R.id.ll_maintain:
			calendar = maintainCalendar;
			break;
		case R.id.ll_mot:
			calendar = motCalendar;
			break;
		default:
			calendar = Calendar.getInstance();
			break;
		}
		// From Lollipop on, the picker uses the TrackPlayBackTheme style; older versions use the
		// default theme.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			datePickerDialog = new DatePickerDialog(this,
					R.style.TrackPlayBackTheme, null,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			datePickerDialog = new DatePickerDialog(this, null,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		// The cancel button only closes the dialog and leaves the calendar and the text unchanged.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, JalraRioApp
				.getInstance().getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, JalraRioApp
				.getInstance().getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the picker directly; DatePicker months are zero-based, so month
						// index 2 is shown as "3" in the year/month/day text.
						DatePicker dp = datePickerDialog.getDatePicker();
						int year = dp.getYear();
						int month = dp.getMonth();
						int day_of_month = dp.getDayOfMonth();
						switch (view.getId()) {
						case R.id.ll_insure_time:
							insureCalendar.set(year, month, day_of_month);
							last_insure_time.setText(year + "/" + (month + 1)
									+ "/" + day_of_month);
							break;
						case R.id.ll_maintain:
							break;
						
						case R.id.ll_mot:
							motCalendar.set(year, month, day_of_month);
							tv_mot.setText(year + "/" + (month + 1) + "/"
									+ day_of_month);
							break;
						default:
							break;
						}
					}
				});
		datePickerDialog.show();
	}

	/**
	 * 显示删除的对话框
	 * 
	 * @param msg 对话框内容
	 */
	private void showDeleteDialog(String msg) {
		JalraRioDialog dialog = new JalraRioDialog(this);
		dialog.setTitle(R.string.delete_title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming saves the edits as an update without the activation step; the cancel
				// button below discards them by closing the screen.
				bindAfterSubmit = false;
				validateAndSubmit();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Writes the new plate number into every stored MainMsgData row whose idc matches the user
	 * found for this serial; it does nothing when no user or no row is found.
	 */
	private void updateDataCarNum(String sn, String carNum) {
		UserInfo ui = UserInfoDao.getInstance(JalraRioApp.getInstance())
				.findByAccount(sn);
		if (ui != null) {
			List<MainMsgData> userlist = DataSupport.where("idc = ?", ui.idc)
					.find(MainMsgData.class);
			if (userlist != null && !userlist.isEmpty()) {
				for (MainMsgData md : userlist) {
					md.setCarNum(carNum);
					md.save();
				}
			}
		}
	}

	/**
	 * Makes every input row and its text non-interactive and hides the arrow, pen and calendar
	 * icons. bindClickListeners still runs later, but disabled views do not deliver clicks, so
	 * mode 3 stays read-only.
	 */
	private void disableEditing() {
		car_series.setEnabled(false);
		car_series.setFocusable(false);
		car_series.setFocusableInTouchMode(false);
		ll_car_series.setEnabled(false);
		ll_car_series.setFocusable(false);
		ll_car_series.setFocusableInTouchMode(false);
		car_models.setEnabled(false);
		car_models.setFocusable(false);
		car_models.setFocusableInTouchMode(false);
		ll_car_models.setEnabled(false);
		ll_car_models.setFocusable(false);
		ll_car_models.setFocusableInTouchMode(false);
		ll_car_VIN.setEnabled(false);
		ll_car_VIN.setFocusable(false);
		ll_car_VIN.setFocusableInTouchMode(false);
		car_number.setEnabled(false);
		car_number.setFocusable(false);
		car_number.setFocusableInTouchMode(false);
		ll_car_number.setEnabled(false);
		ll_car_number.setFocusable(false);
		ll_car_number.setFocusableInTouchMode(false);
		tv_mot.setEnabled(false);
		tv_mot.setFocusable(false);
		tv_mot.setFocusableInTouchMode(false);
		ll_mot.setEnabled(false);
		ll_mot.setFocusable(false);
		ll_mot.setFocusableInTouchMode(false);
		last_insure_time.setEnabled(false);
		last_insure_time.setFocusable(false);
		last_insure_time.setFocusableInTouchMode(false);
		ll_insure_time.setEnabled(false);
		ll_insure_time.setFocusable(false);
		ll_insure_time.setFocusableInTouchMode(false);
		mTextTypeEngine.setEnabled(false);
		mTextTypeEngine.setFocusable(false);
		mTextTypeEngine.setFocusableInTouchMode(false);
		mTypeEngine.setEnabled(false);
		mTypeEngine.setFocusable(false);
		mTypeEngine.setFocusableInTouchMode(false);
		more1.setVisibility(View.INVISIBLE);
		more2.setVisibility(View.INVISIBLE);
		more3.setVisibility(View.INVISIBLE);
		pen.setVisibility(View.INVISIBLE);
		cal1.setVisibility(View.INVISIBLE);
		cal2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Looks up the registration by serial, then the user record by its idc. The series and model
	 * selections are rebuilt only when both records exist, since CarsType needs values from each.
	 */
	private void loadRegisterInfo(Intent intent) {
		sn = intent.getStringExtra("intent_sn");
		RegisterInfo registerInfo = RegisterDao.getInstance(
				JalraRioApp.getInstance()).findByAccount(sn);
		userInfo = registerInfo == null ? null : UserInfoDao.getInstance(JalraRioApp.getInstance())
				.findByIdc(registerInfo.idc);
		if (registerInfo != null) {
			car_series.setText(registerInfo.carType);
			car_models.setText(registerInfo.carModel);
			car_number.setText(registerInfo.carNum);
			if (userInfo != null) {
				carSeriesType = new CarsType(registerInfo.carType,
						userInfo.carType, registerInfo.carTypeID);
				carModelType = new CarsType(registerInfo.carModel,
						userInfo.carModel, registerInfo.carModelID);
				panel_idc.setText(userInfo.idc);
				last_insure_time.setText(userInfo.lastInsureTime);
				tv_mot.setText(ResponseParser
						.isBlankString(userInfo.AnnualSurvey) ? ""
						: userInfo.AnnualSurvey);
				// The VIN row is made visible only when a VIN code is stored; otherwise it keeps
				// its layout visibility until requestVin answers.
				if (!ResponseParser.isBlankString(userInfo.VIN_CODE)) {
					ll_car_VIN.setVisibility(View.VISIBLE);
					car_VIN.setText(userInfo.VIN_CODE);
				}
			}
		}
	}

	/**
	 * Checks the network first, then reuses the cached engine list. Otherwise it shows the loading
	 * dialog and requests engines for typeId under the "TAG_CAR_ENGINES" tag, whose result arrives
	 * in onAccessComplete.
	 */
	private void requestCarEngines(String typeId) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkDialog(this);
			return;
		}
		if (engineList != null && engineList.size() > 0) {
			showEngineDialog();
			return;
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		requestParams.clear();
		requestParams.put("CarTypeId", typeId);
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(
				ApiUrls.carEnginesUrl(), CarEngines.class, "TAG_CAR_ENGINES",
				requestParams, this);
	}

	/**
	 * Called when the loading dialog is cancelled; it drops the pending engine request by the same
	 * tag it was sent with.
	 */
	@Override
	public void dialogCancleListener() {
		RequestManager2.getInstance(JalraRioApp.getInstance())
				.cancelRequest("TAG_CAR_ENGINES");
	}

	/**
	 * Dismisses the loading dialog for every outcome, then handles two result types. For an image
	 * URL, result "1" with a blank message starts ImageLoadTask, and any other answer clears the
	 * picture. For engines, result "1" refills the cache and entities and opens the dialog, while
	 * any other result shows the server message. A failed request (ret false) only dismisses the
	 * dialog.
	 */
	@Override
	public <T> void onAccessComplete(boolean ret, T result, VolleyError error,
			String tag) {
		loadingDialog.dismiss();
		if (ret) {
			if (result instanceof OBDImageUrlInfo) {
				OBDImageUrlInfo imageUrlInfo = (OBDImageUrlInfo) result;
				if ("1".equals(imageUrlInfo.result)
						&& ResponseParser.isBlankString(imageUrlInfo.message)) {
					carImageUrl = imageUrlInfo.value.url;
					new Thread(new SoftBindDeiviceActivity.ImageLoadTask())
							.start();
				} else {
					Message msg = new Message();
					msg.what = 0;
					this.imageHandler.sendMessage(msg);
				}
			} else if (result instanceof CarEngines) {
				CarEngines carEngine = (CarEngines) result;
				if ("1".equals(carEngine.result)) {
					engineList.clear();
					engineList.addAll(carEngine.getValue());
					// An empty engine list leaves the old entities in place and opens no dialog.
					if (!engineList.isEmpty()) {
						engineEntities.clear();
						for (CarEnginesData carEnginesData : engineList) {
							CarTypeEntity item = new CarTypeEntity();
							item.setName(carEnginesData.getCarEnginesName());
							item.setId(carEnginesData.getCarEnginesId());
							item.setCarTypeCode(carEnginesData.getCarEnginesCode());
							item.setCarTypeName(carEnginesData.getCarEnginesName());
							// The icon key is the separator followed by the lower-cased encoded
							// engine id, resolved against the car image resources.
							item.setImage(AppUtils
									.getImageResource(
											separator
													.concat(PasswordEncoder
															.encode(
																	carEnginesData.getCarEnginesId())
															.toLowerCase()),
											ImageResources.CarImageRes.class));
							engineEntities.add(item);
						}
						showEngineDialog();
					}
				} else {
					ToastUtil.showToast(JalraRioApp.getInstance(),
							carEngine.message);
				}
			}
		}
	}

	private void bindClickListeners() {
		ll_car_series.setOnClickListener(this);
		ll_car_models.setOnClickListener(this);
		ll_car_VIN.setOnClickListener(this);
		ll_insure_time.setOnClickListener(this);
		ll_mot.setOnClickListener(this);
		mTypeEngine.setOnClickListener(this);
	}

	/**
	 * Dispatches the picker rows: series and model open list dialogs (fetching them if not
	 * cached), engine uses the current carTypeId, VIN starts the input screen, and the date rows
	 * share one picker.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_car_series:
			requestCarTypes();
			break;
		case R.id.ll_car_models:
			requestCarModels();
			break;
		case R.id.ll_carTypeEngine:
			requestCarEngines(carTypeId);
			break;
		case R.id.ll_car_VIN:
			// Request code 10 must match the check in onActivityResult, which copies the entered
			// VIN back into the field.
			VINIputActivity.startForResult(this, 10,car_VIN.getText().toString());
			break;
		case R.id.ll_insure_time:
		case R.id.ll_maintain:
		case R.id.ll_mot:
			showDatePicker(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 2 loading: like loadRegisterInfo, but it also keeps the password for submit and the
	 * saved texts for the back-key check. It rebuilds carClass and selectedEngine from the stored
	 * user, so an unchanged engine is re-sent as it was.
	 */
	private void loadFromIntentWithPwd(Intent intent) {
		sn = intent.getStringExtra("intent_sn");
		pwd = intent.getStringExtra("intent_pwd");
		RegisterInfo registerInfo = RegisterDao.getInstance(
				JalraRioApp.getInstance()).findByAccount(sn);
		userInfo = registerInfo == null ? null : UserInfoDao.getInstance(JalraRioApp.getInstance())
				.findByIdc(registerInfo.idc);
		if (registerInfo != null) {
			car_series.setText(registerInfo.carType);
			car_models.setText(registerInfo.carModel);
			car_number.setText(registerInfo.carNum);
			savedCarSeries = registerInfo.carType;
			savedCarModel = registerInfo.carModel;
			savedCarNumber = registerInfo.carNum;
			carTypeId = registerInfo.carTypeID;
			if (userInfo != null) {
				carSeriesType = new CarsType(registerInfo.carType,
						userInfo.carType, registerInfo.carTypeID);
				carModelType = new CarsType(registerInfo.carModel,
						userInfo.carModel, registerInfo.carModelID);
				carClass = String.valueOf(userInfo.carClass);
				selectedEngine = new CarEnginesData();
				selectedEngine.setCarEnginesCode(userInfo.carEngineCode);
				selectedEngine.setCarEnginesId(userInfo.carEngineID);
				selectedEngine.setCarEnginesName(userInfo.carEngineName);
				panel_idc.setText(userInfo.idc);
				last_insure_time.setText(userInfo.lastInsureTime);
				tv_mot.setText(ResponseParser
						.isBlankString(userInfo.AnnualSurvey) ? ""
						: userInfo.AnnualSurvey);
				if (!ResponseParser.isBlankString(userInfo.VIN_CODE)) {
					ll_car_VIN.setVisibility(View.VISIBLE);
					car_VIN.setText(userInfo.VIN_CODE);
				}
			}
		}
	}

	/**
	 * The layout must be set before initData, which looks up views by id, and the row listeners
	 * are attached after the mode has decided which rows are disabled.
	 */
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.bind_device);
		initData();
		bindClickListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the VIN screen (request 10) replaces the VIN text;
		// vinVerified is not touched here.
		if (resultCode == RESULT_OK && requestCode == 10) {
			String result = data.getStringExtra("result");
			car_VIN.setText(result);
		}
	}

	/**
	 * Falls back to a default success text, chosen by mode, when the server message is blank; OK
	 * sends MSG_CHECK_BIND_SUCCESS, which returns the serial to the caller and closes the screen.
	 */
	private void showRegisterSuccess(String tip) {
		JalraRioDialog dialog = new JalraRioDialog(this);
		if (ResponseParser.isBlankString(tip)) {
			tip = getResources().getString(
					actionType == 1 ? R.string.device_register_sucess
							: R.string.change_sucess);
		}
		dialog.setMessage(tip);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mainHandler.sendEmptyMessage(MSG_CHECK_BIND_SUCCESS);

			}
		});
		dialog.show();
	}

	/**
	 * Clears all three handlers so late messages from worker threads do not touch views after
	 * destroy, cancels requests under this activity's tag and recycles the loaded car bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainHandler != null) {
			mainHandler.clearHandler(null);
		}
		if (uiHandler != null) {
			uiHandler.clearHandler(null);
		}
		if (imageHandler != null) {
			imageHandler.clearHandler(null);
		}
		RequestManager2.getInstance(getApplicationContext()).cancelRequest(
				"SoftBindDeiviceActivity");
		if (carBitmap != null) {
			carBitmap.recycle();
		}
	}

	/**
	 * mainHandler switches on the literal values 2, 3 and 5, which match these constants; 0 and 4
	 * have no named constant.
	 */
	final static int MSG_CHECK_BIND_SUCCESS = 0x02;
	final static int MSG_GET_CARTYPES_OK = 0x03;
	final static int MSG_REGISTER_SUCCESS = 0x05;

	/**
	 * Main-thread dispatcher for results from worker threads. Case 2 ends the flow, case 3 opens
	 * the series dialog once its entities are built, case 5 shows the success dialog and case 0
	 * clears the engine text with a toast.
	 */
	private SafeHandler mainHandler = new SafeHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTextTypeEngine.setText("");
				ToastUtil.showToast(JalraRioApp.getInstance(),
						getString(R.string.only_input_num_and_cha));
				break;
			case 2:
				// Result code -2 with the serial tells the caller which device was saved.
				setResult(-2, new Intent().putExtra("sn", sn));
				if (bindAfterSubmit) {
					bindAfterSubmit = false;
					Intent intent = new Intent(SoftBindDeiviceActivity.this,
							DeviceActivateActivity.class);
					// Reached only after a mode 1 register submit, where verifySNInfo was set from
					// the intent.
					intent.putExtra("mac", verifySNInfo.mac);
					startActivity(intent);
				}
				uiHandler.sendDismissMessage(null);
				finish();
				break;
			case 3:
				showCarModelDialog();
				uiHandler.sendDismissMessage(null);
				break;
			case 4:
				break;
			case 5:
				showRegisterSuccess(resultMessage);
				break;
			}
			return false;
		}

	});

	/**
	 * Applies the car picture on the main thread: 0 clears the image and 1 shows the bitmap loaded
	 * by ImageLoadTask.
	 */
	private SafeHandler imageHandler = new SafeHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((ImageView) findViewById(R.id.imgCar))
						.setImageBitmap((Bitmap) null);
				break;
			case 1:
				try {

					((ImageView) findViewById(R.id.imgCar))
							.setImageBitmap(carBitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			return false;
		}
	});

	/**
	 * Runs on a plain thread: downloads the picture at carImageUrl, stores it under the
	 * "carType_Image" cache key and posts message 1 only when a bitmap was obtained, so a failed
	 * load leaves the view unchanged.
	 */
	public class ImageLoadTask implements Runnable {
		@Override
		public void run() {
			try {
				carBitmap = BitmapLoader.loadBitmap(carImageUrl);
				BackgroundUtil.storeImageCache(mContext, carImageUrl,
						"carType_Image");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (carBitmap != null) {
				Message msg = new Message();
				msg.what = 1;
				imageHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Posted to the main thread from the finally block of submitBind, so the global flag is set
	 * back to true however the submit ends.
	 */
	private Runnable resetSubmitFlag = new Runnable() {

		@Override
		public void run() {
			ApiUrls.enabledFlag = true;
		}

	};

	/**
	 * Checks run in order: a missing session logs out, refreshes the device and main screens and
	 * shows a message; no series picked gives a toast; a cached list reopens the dialog; no
	 * network shows the network dialog. Otherwise the models for the picked series are fetched.
	 */
	private void requestCarModels() {// 获取车型的Id (型号)
		if (SoftUserManager.getInstance(this).getSoftInfo() == null) {
			SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
			sendBroadcast(new Intent(DeviceActivity.refreshAction));
			sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
			uiHandler.sendDismissMessage("异常原因导致退出登录，请重新登录！");
			return;
		}
		if (carSeriesType == null) {
			ToastUtil.showToast(JalraRioApp.getInstance(),
					getString(R.string.require_carmodels_mustselectcartypefirstly));
			return;
		}
		if (modelCarTypes != null && modelCarTypes.size() > 0) {
			showCarSeriesDialog();
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkDialog(this);
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CarTypeID", carSeriesType.id);
		// productM comes from the verify info in mode 1 and from the stored user's device mode
		// code otherwise; if that source is null the key is left out.
		if (actionType == 1) {
			if (verifySNInfo != null) {
				params.put("productM", verifySNInfo.getProductm());
			}
		} else {
			if (userInfo != null) {
				params.put("productM", userInfo.devModeCode);
			}
		}
		requestTask = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

			@Override
			public void onStart() {
				// Message 0 to uiHandler carries the loading text for the duration of the request.
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = getString(R.string.require_carmodels);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object result) {
				// The progress is dismissed first, and parsing and list updates run on the UI
				// thread because they feed the dialog directly.
				uiHandler.sendDismissMessage(null);
				final String jsonResult = (String) result;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GetCarsType carTypes = ResponseParser
								.parseCarModels(jsonResult);
						if (carTypes.result != null
								&& carTypes.result.equals("1")) {
							modelCarTypes.clear();
							modelCarTypes.addAll(carTypes.type);

							modelEntities.clear();
							for (CarsType carsType : modelCarTypes) {
								CarTypeEntity item = new CarTypeEntity();
								// Names whose first character is "长" get the "#chang#" prefix in
								// the display name only; carTypeName keeps the plain text, and
								// that value is what a pick writes to the field.
								item.setName(ResponseParser.isBlankString(carsType.carTypeName) || !carsType.carTypeName.substring(0, 1).equals("长") ? carsType.carTypeName : "#chang#".concat(carsType.carTypeName));
								item.setId(carsType.id);
								item.setCarType(carsType.carType);
								item.setCarTypeCode(carsType.carTypeCode);
								item.setCarTypeName(carsType.carTypeName);
								item.setImage(AppUtils.getImageResource(separator.concat(PasswordEncoder.encode(carsType.id).toLowerCase()),ImageResources.CarImageRes.class));
								modelEntities.add(item);
							}
							// Despite its name, showCarSeriesDialog lists modelEntities, so this
							// opens the model picker.
							showCarSeriesDialog();
						} else {
							ToastUtil.showToast(JalraRioApp.getInstance(),
									"" + carTypes.message);
						}
					}
				});
			}

			@Override
			public void onFinish() {
				uiHandler.sendDismissMessage(null);
			}

			@Override
			public void onFailure(Object result) {
				uiHandler.sendDismissMessage(getString(R.string.require_carmodels_error));
			}
		}, ApiUrls.carModelUrl(), params);
		requestTask.execute((Void) null);
	}

	/**
	 * Same session, cache and productM handling as requestCarModels, but the network is checked
	 * before the session here. The series list is parsed in the callback, the entities are built
	 * on a separate thread, and MSG_GET_CARTYPES_OK then opens the series dialog from the main
	 * thread.
	 */
	private void requestCarTypes() {// 获取车系
		if (!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showNetworkDialog(this);
			return;
		}
		if (SoftUserManager.getInstance(this).getSoftInfo() == null) {
			SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
			sendBroadcast(new Intent(DeviceActivity.refreshAction));
			sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
			uiHandler.sendDismissMessage("异常原因导致退出登录，请重新登录！");
			return;
		}
		if (seriesCarTypes != null && seriesCarTypes.size() > 0) {
			showCarModelDialog();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (actionType == 1) {
			if (verifySNInfo != null) {
				params.put("productM", verifySNInfo.getProductm());
			}
		} else {
			if (userInfo != null) {
				params.put("productM", userInfo.devModeCode);
			}
		}
		requestTask = new HttpRequestTask(this, new HttpRequestTask.TaskCallback() {

			@Override
			public void onStart() {
				uiHandler.sendMessage(uiHandler.createMessage(0,
						getString(R.string.require_cartypes)));
			}

			@Override
			public void onSuccess(Object result) {
				final String jsonResult = (String) result;
				GetCarsType carTypes = ResponseParser.parseCarsType(jsonResult);
				if ("1".equals(carTypes.result)) {
					seriesCarTypes.clear();
					seriesCarTypes.addAll(carTypes.type);

					// The entity list is rebuilt off the main thread, and the message is sent only
					// after the loop, so the dialog binds the complete list.
					new Thread(new Runnable() {

						@Override
						public void run() {
							seriesEntities.clear();
							for (CarsType carsType : seriesCarTypes) {
								CarTypeEntity item = new CarTypeEntity();
								item.setName(ResponseParser.isBlankString(carsType.carTypeName) || !carsType.carTypeName.substring(0, 1).equals("长") ?carsType.carTypeName:"#chang#".concat(carsType.carTypeName));
								item.setId(carsType.id);
								item.setCarType(carsType.carType);
								item.setCarTypeCode(carsType.carTypeCode);
								item.setCarTypeName(carsType.carTypeName);
								item.setImage(AppUtils.getImageResource(separator.concat(PasswordEncoder.encode(carsType.id).toLowerCase()),ImageResources.CarImageRes.class));
								seriesEntities.add(item);
							}
							mainHandler.sendEmptyMessage(MSG_GET_CARTYPES_OK);
						}
					}).start();
				} else {
					// On a non-"1" result the progress is dismissed and the server message is
					// toasted; the cache stays empty, so the next tap fetches again.
					uiHandler.sendDismissMessage(null);
					ToastUtil.showToast(JalraRioApp.getInstance(), ""
							+ carTypes.message);
				}
			}

			@Override
			public void onFinish() {
				uiHandler.sendDismissMessage(null);
			}

			@Override
			public void onFailure(Object result) {
				uiHandler.sendDismissMessage(getString(R.string.require_carmodels_error));
			}
		}, ApiUrls.carTypeUrl(), params);
		requestTask.execute((Void) null);
	}

	/**
	 * Model picker, rebuilt on every call from modelEntities. A pick stores the model, closes the
	 * dialog and re-asks the server whether a VIN code is required for the new series and model
	 * pair.
	 */
	private void showCarSeriesDialog() {
		carSeriesDialog = new JalraRioDialog(this);
		carSeriesDialog.setTitleText(getString(R.string.check_carType));

		LinearLayout contentLayout = carSeriesDialog.getCleanContentView();
		int contentPadding = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		int contentMargin = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		contentLayout.setPadding(0, 0, 0, contentPadding);
		LinearLayout buttonLayout = carSeriesDialog.getButtonLayout();
		RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		// Both side margins of the button bar are set to twice the x5 dimension; the same layout
		// is used by the other two picker dialogs.
		buttonLayoutParam.rightMargin = buttonLayoutParam.leftMargin = contentMargin * 2;
		buttonLayout.setLayoutParams(buttonLayoutParam);

		View v = View.inflate(this, R.layout.view_car_series, null);
		IndexableStickyListView mStickyListView = (IndexableStickyListView) v.findViewById(R.id.indexListView);
		mStickyListView.setAdapter(new CarSeriesAdapter(this));
		mStickyListView.bindDatas(modelEntities, new com.library.indexablelistview.IndexHeaderEntity[0]);
		mStickyListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {

			@Override
			public void onItemClick(View mItem, com.library.indexablelistview.IndexEntity mObject) {
				if (mObject instanceof CarTypeEntity) {
					CarTypeEntity carsType = (CarTypeEntity) mObject;
					carModelType = new CarsType(carsType.getCarTypeName(), carsType.getCarTypeCode(), carsType.getId(),carsType.getCarType());
					car_models.setText(carModelType.carTypeName);
					if (carSeriesDialog != null && carSeriesDialog.isShowing()) {
						carSeriesDialog.dismiss();
						carSeriesDialog = null;
					}
					// Submission stays blocked from here until the new VIN answer arrives, and the
					// old VIN text is cleared since it belonged to the previous model.
					vinVerified = false;
					requestVin();
					car_VIN.setText("");
				}
			}
		});
		carSeriesDialog.setInnerContent(v);
		carSeriesDialog.setNegativeButton(R.string.close, null);
		carSeriesDialog.show();
	}

	/**
	 * Asks the server whether this serial, series and model need a VIN code. Result "1" with value
	 * "1" shows the VIN row, result "1" with any other value hides it, and both set vinVerified. A
	 * result other than "1" hides the row, and a failed request leaves the layout alone; both
	 * leave vinVerified false. Missing selections are sent as empty ids.
	 */
	private void requestVin() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtil.showToast(this, "网络不稳定，请重新选择车型!");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The serial comes from the verify info in mode 1 (empty if absent) and from the intent's
		// serial in the other modes.
		map.put("sn", actionType == 1 ? verifySNInfo == null ? "" : verifySNInfo.sn : sn);
		map.put("carType", carSeriesType == null?"":carSeriesType.id);
		map.put("carModel", carModelType == null ? "":carModelType.id);
		RequestManager2.getInstance(getApplicationContext()).request(
				ApiUrls.isEnterVinUrl(), VINData.class,
				"TAG_VIN_REQUEST", map, false,
				new RequestManager2.RequestCallback() {

					@Override
					public <T> void onAccessComplete(boolean ret, T result,
							VolleyError error, String tag) {
						if (ret && result instanceof VINData) {
							VINData vinData = (VINData) result;
							if ("1".equals(vinData.getResult())) {
								if ("1".equals(
										vinData.getValue())) {
									showVinLayout();
								} else {
									hideVinLayout();
								}
								vinVerified = true;
								return;
							} else {
								hideVinLayout();
							}
						}
						vinVerified = false;
					}
				});
	}

	private void showVinLayout() {
		ll_car_VIN.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding also clears the text, and validateAndSubmit checks the VIN length only while the row
	 * is shown.
	 */
	private void hideVinLayout() {
		ll_car_VIN.setVisibility(View.GONE);
		car_VIN.setText("");
	}

	/**
	 * Series picker, created once and reused, bound to seriesEntities. A pick resets everything
	 * that depends on the series: the model text and selection, the model and engine caches, the
	 * selected engine and the VIN row. Class "2" series show the engine row and set carTypeId for
	 * the engine request.
	 */
	private void showCarModelDialog() {
		if (carModelDialog == null) {
			carModelDialog = new JalraRioDialog(this);
			carModelDialog.setTitleText(getString(R.string.check_carModel));

			LinearLayout contentLayout = carModelDialog.getCleanContentView();
			int contentPadding = (int) JalraRioApp.getInstance().getResources()
					.getDimension(R.dimen.x5);
			int contentMargin = (int) JalraRioApp.getInstance().getResources()
					.getDimension(R.dimen.x5);
			contentLayout.setPadding(0, 0, 0, contentPadding);
			LinearLayout buttonLayout = carModelDialog.getButtonLayout();
			RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams) buttonLayout
					.getLayoutParams();
			buttonLayoutParam.rightMargin = buttonLayoutParam.leftMargin = contentMargin * 2;
			buttonLayout.setLayoutParams(buttonLayoutParam);

			View v = View.inflate(this, R.layout.view_car_series, null);
			IndexableStickyListView mStickyListView = (IndexableStickyListView) v.findViewById(R.id.indexListView);
			mStickyListView.setAdapter(new CarSeriesAdapter(this));
			mStickyListView.bindDatas(seriesEntities, new com.library.indexablelistview.IndexHeaderEntity[0]);
			mStickyListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {

				@Override
				public void onItemClick(View mItem, com.library.indexablelistview.IndexEntity mObject) {
					if (mObject instanceof CarTypeEntity) {
						CarTypeEntity carsType = (CarTypeEntity) mObject;
						carSeriesType = new CarsType(carsType.getCarTypeName(), carsType.getCarTypeCode(), carsType.getId(),carsType.getCarType());
						car_series.setText(carSeriesType.carTypeName);
						car_models.setText("");
						// For example, a series whose carType is "2" sets hasEngine, so the engine
						// becomes mandatory; any other value hides the row and clears its text.
						if ("2".equals(carSeriesType.carType)) {
							hasEngine = true;
							carClass = carSeriesType.carType;
							carTypeId = carSeriesType.id;
							mTypeEngine.setVisibility(View.VISIBLE);
						} else {
							hasEngine = false;
							carClass = carSeriesType.carType;
							mTypeEngine.setVisibility(View.GONE);
							mTextTypeEngine.setText("");
						}
						engineList.clear();
						selectedEngine = null;
						mTextTypeEngine.setText("");
						modelCarTypes.clear();
						carModelType = null;
						carModelDialog.dismiss();
						hideVinLayout();
					}
				}
			});
			carModelDialog.setInnerContent(v);
			carModelDialog.setNegativeButton(R.string.close, null);

		}
		if (!carModelDialog.isShowing()) {
			carModelDialog.show();
		}

	}

	/**
	 * Engine picker, rebuilt on every call from engineEntities; a pick copies the entity's code,
	 * id and name into selectedEngine and shows the name in the engine field.
	 */
	private void showEngineDialog() {
		engineDialog = new JalraRioDialog(this);
		engineDialog.setTitleText(getString(R.string.engineText));
		LinearLayout contentLayout = engineDialog.getCleanContentView();
		int contentPadding = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		int contentMargin = (int) JalraRioApp.getInstance().getResources()
				.getDimension(R.dimen.x5);
		contentLayout.setPadding(0, 0, 0, contentPadding);
		LinearLayout buttonLayout = engineDialog.getButtonLayout();
		RelativeLayout.LayoutParams buttonLayoutParam = (RelativeLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		buttonLayoutParam.rightMargin = buttonLayoutParam.leftMargin = contentMargin * 2;
		buttonLayout.setLayoutParams(buttonLayoutParam);

		View v = View.inflate(this, R.layout.view_car_series, null);
		IndexableStickyListView mStickyListView = (IndexableStickyListView) v.findViewById(R.id.indexListView);
		mStickyListView.setAdapter(new CarSeriesAdapter(this));
		mStickyListView.bindDatas(engineEntities, new com.library.indexablelistview.IndexHeaderEntity[0]);
		mStickyListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {

			@Override
			public void onItemClick(View mItem, com.library.indexablelistview.IndexEntity mObject) {
				if (mObject instanceof CarTypeEntity) {
					CarTypeEntity carEngine = (CarTypeEntity) mObject;
					selectedEngine = new CarEnginesData();
					selectedEngine.setCarEnginesCode(carEngine.getCarTypeCode());
					selectedEngine.setCarEnginesId(carEngine.getId());
					selectedEngine.setCarEnginesName(carEngine.getCarTypeName());
					mTextTypeEngine.setText(selectedEngine.getCarEnginesName());
					if (engineDialog != null && engineDialog.isShowing()) {
						engineDialog.dismiss();
					}
				}
			}
		});
		engineDialog.setInnerContent(v);
		engineDialog.setNegativeButton(R.string.close, null);
		engineDialog.show();
	}

	/**
	 * The button's text decides the mode: the "confirm" text saves without activation, the
	 * "devices_register" text registers and then activates, and any other text does nothing. Rapid
	 * repeated taps are ignored.
	 */
	@OnClick({ R.id.btn_activate })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_activate:
			if (LinkRecordUtil.isRapidClick()) {
				return;
			}
			if (activate.getText().toString()
					.equals(getApplication().getString(R.string.confirm))) {
				bindAfterSubmit = false;
			} else if (!activate.getText().toString()
					.equals(getApplication().getString(R.string.devices_register))) {
				return;
			} else {
				bindAfterSubmit = true;
			}
			validateAndSubmit();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in order, and the first failure shakes its row and shows its message:
	 * plate number, series, model, VIN (only while its row is shown), engine (only when hasEngine)
	 * and finally the server VIN answer. Only when every check passes is the data submitted.
	 */
	private void validateAndSubmit() {
		boolean canSubmit = false;
		int msgId = R.string.all_device_info;
		// The trimmed plate must have 5 to 10 characters; for example "AB123" (5) passes and
		// "AB12" (4) fails.
		if (ResponseParser.isBlankString(car_number.getText().toString()
				.trim())
				|| car_number.getText().toString().trim().length() < 5
				|| car_number.getText().toString().trim().length() > 10) {
			ll_car_number.startAnimation(shakeAnimation);
			msgId = R.string.reg_no_number;
			canSubmit = false;
		} else if (ResponseParser.isBlankString(car_series.getText().toString()
				.trim())) {
			ll_car_series.startAnimation(shakeAnimation);
			msgId = R.string.bind_no_car_series;
			canSubmit = false;
		} else if (ResponseParser.isBlankString(car_models.getText().toString()
				.trim())) {
			ll_car_models.startAnimation(shakeAnimation);
			msgId = R.string.bind_no_car_models;
			canSubmit = false;
		} else if (ll_car_VIN.isShown()
				&& car_VIN.getText().toString().trim().length() != 7) {
			ll_car_VIN.startAnimation(shakeAnimation);
			msgId = R.string.bind_input_vin_code;
			canSubmit = false;
		} else if (hasEngine
				&& ResponseParser.isBlankString(mTextTypeEngine.getText()
						.toString())) {
			mTypeEngine.startAnimation(shakeAnimation);
			msgId = R.string.bind_engineText;
			canSubmit = false;
		} else if (!vinVerified) {
			canSubmit = false;
			msgId = R.string.please_input_cartype_carmodel_again;
		} else {
			canSubmit = true;
		}
		if (canSubmit) {
			submitBind();
		} else {
			ToastUtil.showToastRes(JalraRioApp.getInstance(),msgId);
		}
	}

	/**
	 * Runs the whole submit on a new thread, holding a wake lock, with the app marked running.
	 * Steps: log in; in mode 1 check the device with the server, otherwise take the MAC and
	 * product id from local storage; then send the bind (mode 1) or update request. On flag "1" it
	 * logs in again, posts MSG_REGISTER_SUCCESS and saves the plate locally. Each failure
	 * dismisses the progress with a message and returns.
	 */
	private void submitBind() {

		if (!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())) {
			AppUtils.showNetworkDialog(this);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {// 验证
				final Context context = SoftBindDeiviceActivity.this;
				final WakeLockHelper wakeLock = new WakeLockHelper(context, true, true);
				
				// Reset before each run so a cancel from an earlier submit does not stop this one
				// at the check further down.
				uiHandler.dialogCancelled = false;
				try {
					JalraRioApp.getInstance().setRunning(true);
					uiHandler.sendShowMessage(context
							.getString(R.string.bind_commit_verify));
					String code = "";
					String mac = "";
					final HashMap<String, String> paramMap = new HashMap<String, String>();
					SoftRegisterInfo userRegisterInfo = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
					// Without stored session info the user is logged out, the device and main
					// screens are told to refresh, and the submit stops.
					if (userRegisterInfo != null) {
						paramMap.put("sn", sn);
						paramMap.put("pwd", pwd);
						paramMap.put("customerID", userRegisterInfo == null ? "": userRegisterInfo.UserID);
						// Both selections must be non-null here, since their ids are read without
						// a check.
						paramMap.put("carType", carSeriesType.id);
						paramMap.put("carModel", carModelType.id);
						paramMap.put("carsName", carSeriesType == null ? ""
								: carSeriesType.carTypeName);
						paramMap.put("carsModel", carModelType == null ? ""
								: carModelType.carTypeName);
						paramMap.put("carModelCode", carModelType == null ? ""
								: carModelType.carTypeCode);
						paramMap.put("faultType", carSeriesType == null ? ""
								: carSeriesType.carTypeCode);
						paramMap.put("largeCustomers",
								userRegisterInfo == null ? ""
										: userRegisterInfo.customerFlag);
						paramMap.put("erpdata",
								verifySNInfo != null ? verifySNInfo.pas : "");
						paramMap.put("lastMileage",
								userInfo == null ? ""
										: userInfo.lastMaintainMileage);
						String carNum = car_number.getText().toString().trim();
						paramMap.put("carNum", carNum);
						paramMap.put("modelName", car_models.getText()
								.toString());
						paramMap.put("typeName", car_series.getText()
								.toString());
						paramMap.put("VIN",
								userInfo == null ? "" : userInfo.VIN);
						paramMap.put("engineNo",
								userInfo == null ? "" : userInfo.engineNo);
						paramMap.put("carClass",
								ResponseParser.isBlankString(carClass) ? ""
										: carClass);
						paramMap.put("carEngineName",
								selectedEngine == null ? ""
										: selectedEngine.CarEnginesName);
						paramMap.put("carEngineID",
								selectedEngine == null ? ""
										: selectedEngine.CarEnginesId);
						paramMap.put("carEngineCode",
								selectedEngine == null ? ""
										: selectedEngine.CarEnginesCode);
						paramMap.put("AnnualSurvey", tv_mot.getText()
								.toString().trim());
						paramMap.put("InsureDate", last_insure_time.getText()
								.toString().trim());
						// The VIN text is sent as CarYearCode only while its row is visible;
						// otherwise an empty string is sent.
						paramMap.put(
								"CarYearCode",
								car_VIN.isShown() ? car_VIN.getText()
										.toString() : "");
						
						// 登录
						boolean loginSuccess = SoftLoginActivity.login(null,userRegisterInfo.UserAccount, userRegisterInfo.Pwd, false,false);
						
						// The first login passes no handler and is only used for its success
						// value; a failed login just dismisses the progress.
						if (loginSuccess) {// 登录成功
							if (actionType == 1) {
								paramMap.put("lastMT",ResponseParser.formatDateSlash(System.currentTimeMillis()));
								// Mode 1 first checks the device with two retries; a failed call
								// or an empty body ends the submit, and a parsed result other than
								// "1" shows the server's message.
								final HttpResponse response = HttpUtil.getWithRetry(context,ApiUrls.checkBoundDeviceUrl(), paramMap,2);
								if (!response.success
										|| ResponseParser
												.isBlankString((String) response.data)) {
									uiHandler
											.sendDismissMessage(context
													.getString(R.string.login_feedback_2));
									return;
								}
								SoftBindInfo softBindInfo = ResponseParser
										.parseSoftBindInfo((String) response.data);
								String result = softBindInfo.result;
								mac = softBindInfo.mac;
								code = softBindInfo.code;
								if (actionType == 1) {
									if (!"1".equals(result)) {
										uiHandler.sendDismissMessage(
												softBindInfo.message);
										return;
									}
								}
							} else {
								// Edits keep the stored last-maintenance time when there is one;
								// otherwise today's date, slash-formatted, is sent.
								paramMap.put("lastMT", String.valueOf(userInfo == null|| ResponseParser.isBlankString(userInfo.lastMaintainTime)? ResponseParser.formatDateSlash(System.currentTimeMillis()):userInfo.lastMaintainTime));
								RegisterInfo registerInfo = RegisterDao
										.getInstance(JalraRioApp.getInstance())
										.findByAccount(sn);
								final UserInfo ui = registerInfo == null ? null : UserInfoDao
										.getInstance(JalraRioApp.getInstance())
										.findByIdc(registerInfo.idc);
								if (ui != null) {
									mac = ui.mac;
								}
								paramMap.put("productid", ui == null ? "" : ui.ID);
							}
							// Stops between the check and the upload if the user cancelled the
							// progress dialog meanwhile.
							if (uiHandler.dialogCancelled) {
								return;
							}
							uiHandler
									.sendShowMessage(JalraRioApp.getInstance()
											.getResources()
											.getString(R.string.upload_info));
							final HttpResponse response2 ;
							if (actionType == 1) {
								// Registration sends the bind with one retry and an explicit
								// timeout argument; updates use the plain call with two retries.
								response2 = HttpUtil.getWithRetryAndTimeout(context,ApiUrls.boundDeviceUrl(), paramMap,1,50000);
							} else {
								response2 = HttpUtil.getWithRetry(context,ApiUrls.updateDeviceUrl(), paramMap,2);
							}
							
							if (!response2.success
									|| ResponseParser.isBlankString((String) response2.data)) {
								uiHandler
								.sendDismissMessage(context
										.getString(R.string.login_feedback_2));
								return;
							}
							Result result = ResponseParser.parseSimpleResult((String) response2.data);
							final String flag = result.flag;
							// Flag "1" means the server accepted; its message is kept for the
							// success dialog, and the follow-up login, this time with uiHandler,
							// must also succeed before success is reported.
							if ("1".equals(flag)) {
								resultMessage = result.message;
								// 重新登录
								if (!SoftLoginActivity.login(uiHandler, userRegisterInfo.UserAccount, userRegisterInfo.Pwd, false, false)) {
									uiHandler.sendDismissMessage(null);
									return;
								}
								// Success is posted to the main thread before the plate number is
								// written to local storage on this worker thread.
								mainHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
								// 保存车牌号
								updateDataCarNum(sn, carNum);
							} else {
								uiHandler.sendDismissMessage(result.message);
							}
						} else {
							uiHandler.sendDismissMessage(null);
							return;
						}
				} else {
					SoftUserManager.getInstance(JalraRioApp.getInstance()).logout();
					sendBroadcast(new Intent(DeviceActivity.refreshAction));
					sendBroadcast(new Intent(MainActivity.refreshMainPageAction));
					uiHandler.sendDismissMessage("异常原因导致退出登录，请重新登录！");
					return;
				}
				} finally {
					// Runs on every return path: clears the running mark, re-enables the global
					// flag on the main thread and releases the wake lock.
					JalraRioApp.getInstance().setRunning(false);
					mainHandler.post(resetSubmitFlag);
					wakeLock.releaseWakeLock();
				}
			}
		}).start();
	}

	/**
	 * In mode 2, or while the button reads "ok", a back release compares series, model and plate
	 * with the loaded values. If they are unchanged the screen closes; otherwise a dialog offers
	 * to save or discard. Only these three fields are compared, so changing just the engine, VIN
	 * or dates closes without asking. All other keys and modes fall through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (actionType == 2
				|| activate.getText().toString()
						.equals(JalraRioApp.getInstance().getString(R.string.ok))) {
			if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
				if (car_series.getText().toString().equals(savedCarSeries)
						&& car_models.getText().toString()
								.equals(savedCarModel)
						&& car_number.getText().toString()
								.equals(savedCarNumber)) {
					finish();
					return true;
				} else {
					showDeleteDialog(JalraRioApp.getInstance().getResources()
							.getString(R.string.save_dialog));
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
