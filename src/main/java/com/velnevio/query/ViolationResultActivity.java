/*
 * Shows a car's traffic violations with summed fines and points, and re-runs the query when the
 * list is pulled or another city is chosen. Data comes from the launching Intent, either as
 * ViolationRecord objects or, in the one-car action, as string maps; updateTotals sums it and
 * ResultAdapter renders it. A pull goes through retryQuery, a new city through requestCityList,
 * onActivityResult and handleQueryResult, each with an optional captcha step before
 * requestViolationData. A successful query replaces violationList, redraws, and persists records,
 * params and parameter definitions through UserDao on background threads. currentTask holds the
 * running HTTP task, which cancelling the progress dialog can stop.
 */
package com.velnevio.query;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.db.dao.UserDao;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.library.pulltorefresh.PullToRefreshBase;
import com.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ViolationResultActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private TextView totalCountView;
	private String cityName;
	private String provinceName;
	private ViolationData violationData;
	private TextView totalMoneyView;
	private TextView totalPointView;
	/**
	 * Rows shown when actionType2 is not oneCarAction; set from the Intent and replaced by each
	 * successful query, and null counts as zero rows.
	 */
	private ArrayList<ViolationRecord> violationList = new ArrayList();
	/**
	 * Parameter keys the chosen city requires that the car's saved query data already holds;
	 * filled in handleQueryResult and merged into newConditions by requestViolationData.
	 */
	private ArrayList<String> existingConditions;
	/**
	 * Required keys the saved data lacks, or whose saved definition differs; null means a retry of
	 * the current city, which makes requestViolationData skip the merge and use the cached items.
	 */
	private ArrayList<String> newConditions;
	/**
	 * Equals oneCarAction when launched with oneCarResults, and is reset to 0 after a successful
	 * query so that the adapter and updateTotals switch to violationList.
	 */
	private int actionType2 = 0;
	private String captchaCode;
	private String carNum;
	private String carType;
	private ArrayList<String> queryConditions;
	private HashMap<String, String> currentQueryData = new HashMap();
	private String queryCityCode;
	private String currentCityName;
	private TextView currentCityView;
	private ResultAdapter resultAdapter;
	private ListView listView;
	private Handler handler = new Handler();
	/**
	 * One entry per parameter key of the chosen city with the value that was sent; rebuilt by
	 * updateResultItems and read by the saveQueryCache thread.
	 */
	public ArrayList<ViolationItem> resultItems = new ArrayList();
	/**
	 * Posted through handler so the spinner stops on the main thread after the current message;
	 * the isRefreshing check keeps queries not started by a pull from calling onRefreshComplete.
	 */
	private Runnable hideRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (ViolationResultActivity.this.refreshListView.isRefreshing())
				ViolationResultActivity.this.refreshListView.onRefreshComplete();
		}
	};
	private boolean needCaptchaFlag = false;
	private Dialog captchaDialog;
	private Animation shakeAnimation;
	private Button otherCityButton;
	private PullToRefreshListView refreshListView;
	private int screenWidth;
	private com.jalrario.network.HttpRequestTask currentTask = null;
	private ProgressDialog progressDialog = null;
	/**
	 * "1" means the city requires a captcha before the violation query.
	 */
	private String needCaptcha;
	/**
	 * Maps a car number to its city's parameter definitions and is written as a whole by
	 * saveParamLengths; updateResultItems clears it first, so it holds only the current car's
	 * entry.
	 */
	private HashMap<String, HashMap<String, String>> cityResults = new HashMap();
	/**
	 * Parameter definitions of the last chosen city, keyed by parameter; null after retryQuery,
	 * which leaves updateResultItems with nothing to build.
	 */
	private HashMap<String, String> currentQueryParams;
	private HashMap<String, String> cityNames = new HashMap();
	/**
	 * Token from the captcha response, sent back together with the typed code.
	 */
	private String captchaAttach;
	private HashMap<String, String> savedQueryData;
	private int totalMoney;
	private int totalPoint;
	/**
	 * Value of the action_type extra that selects the oneCarResults source.
	 */
	private int oneCarAction = 1;

	/**
	 * Each map is read for the keys money, point, detail, address and date, where date is in
	 * seconds.
	 */
	private ArrayList<HashMap<String, String>> oneCarResults;

	/**
	 * initViews must run first because it looks up otherCityButton, and saveViolations then stores
	 * the list the Intent delivered.
	 */
	@Override
	protected void onCreateView(Bundle paramBundle) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_query_result);
		initViews();
		bindOtherCityListener();
		saveViolations();
	}

	/**
	 * Builds one ViolationItem per key of currentQueryParams. The value comes from the request
	 * params, and a key that was not sent leaves the value null. When currentQueryParams is null,
	 * as it is after retryQuery, the lists are only cleared.
	 */
	protected void updateResultItems(HashMap<String, String> params) {
		this.resultItems.clear();
		this.cityNames.clear();
		this.cityResults.clear();
		if (this.currentQueryParams != null) {
			ViolationItem resultItem;
			for (String key : this.currentQueryParams.keySet()) {
				resultItem = new ViolationItem();
				resultItem.key = key;
				// Null when violationData defines no such key; this relies on violationData having
				// been loaded by requestCityList, which always precedes handleQueryResult setting
				// currentQueryParams.
				resultItem.name = findCityName(key);

				// Scans every sent key for a match, so the value equals params.get(key); a key
				// that was not sent leaves value null.
				Iterator<String> paramIterator = params.keySet().iterator();
				while (paramIterator.hasNext()) {
					String param = (String) paramIterator.next();
					if (key.equals(param)) {
						resultItem.value = ((String) params.get(param));
					}
				}
				this.resultItems.add(resultItem);
			}
		}
	}

	/**
	 * Runs on a new thread and reads the resultItems and currentQueryParams fields at the moment
	 * it runs, so the caller must rebuild resultItems beforehand, as the success path of
	 * requestViolationData does.
	 */
	protected void saveQueryCache(final HashMap<String, String> queryParams,
			final HashMap<String, String> savedParams,
			final String carNumber) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserDao.getInstance(ViolationResultActivity.this).saveCarQuery(queryParams,
						savedParams);
				HashMap<String, ArrayList<ViolationItem>> resultMap = new HashMap();
				// An empty resultItems list, as left after retryQuery, skips the save, so the
				// car's earlier cached items stay in place.
				if (ViolationResultActivity.this.resultItems.size() > 0) {
					resultMap.put(carNumber,
							ViolationResultActivity.this.resultItems);
					UserDao.getInstance(ViolationResultActivity.this)
							.saveCarItems(resultMap);
				}
				ViolationResultActivity.this.cityResults.put(carNumber,
						ViolationResultActivity.this.currentQueryParams);
				UserDao.getInstance(ViolationResultActivity.this)
						.saveParamLengths(ViolationResultActivity.this.cityResults);
			}
		}).start();
	}

	// Looks up the display name of a query parameter in the city list data.
	private String getCityName(String paramString) {
		HashMap<String, HashMap<String, String>> selectedCity = this.violationData.paramDefinitions;
		Iterator<String> citiesIterator = selectedCity.keySet().iterator();
		while (citiesIterator.hasNext()) {
			String city = (String) citiesIterator.next();
			if (city.equals(paramString)) {
				Iterator<String> cityProperties = selectedCity
						.get(city).keySet().iterator();
				while (cityProperties.hasNext()) {
					String property = (String) cityProperties.next();
					// Walks every property key looking for "name", giving the same result as
					// findCityName's direct lookup; null when the key is undefined or lacks a
					// name.
					if ("name".equals(property)) {
						return selectedCity.get(city)
								.get(property);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as getCityName through a direct get; null when cityCode is not defined in
	 * violationData.
	 */
	private String findCityName(String cityCode) {
		HashMap<String, HashMap<String, String>> selectedCity = this.violationData.paramDefinitions;
		Iterator<String> citiesIterator = selectedCity.keySet().iterator();
		while (citiesIterator.hasNext()) {
			String city = (String) citiesIterator.next();
			if (city.equals(cityCode)) {
				return selectedCity.get(city).get("name");
			}
		}
		return null;
	}

	private void initCaptchaDialog() {
		// Built once and reused for every captcha request; showCaptchaDialog only refreshes its
		// title and image.
		this.captchaDialog = new Dialog(this, R.style.JalraRio_Dialog);
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		Window localWindow = this.captchaDialog.getWindow();
		WindowManager.LayoutParams attributes = localWindow.getAttributes();
		localWindow.setContentView(R.layout.captch_dialog);
		// The dialog takes 90 percent of the screen width, e.g. 972 pixels on a 1080-pixel screen;
		// screenWidth is also reused to size the captcha image.
		int layoutWidth = (int) (this.screenWidth * 0.9);
		attributes.width = layoutWidth;
		localWindow.setAttributes(attributes);
		((Button) this.captchaDialog.findViewById(R.id.positive))
				.setOnClickListener(this);
		((Button) this.captchaDialog.findViewById(R.id.negative))
				.setOnClickListener(this);
	}

	private void bindOtherCityListener() {
		this.otherCityButton.setOnClickListener(this);
	}

	private void initViews() {
		Intent intent = getIntent();
		// Extras that were not sent leave these fields null; a null violationList simply shows no
		// rows.
		this.violationList = ((ArrayList) intent.getSerializableExtra("violation_data"));
		this.currentCityName = intent.getStringExtra("currentCityName");
		this.queryConditions = intent.getStringArrayListExtra("queryConditions");
		this.currentQueryData = ((HashMap) intent.getSerializableExtra("currentQueryData"));
		this.carNum = intent.getStringExtra("carNum");
		this.needCaptcha = intent.getStringExtra("needCap");
		this.queryCityCode = intent.getStringExtra("currentCity");

		// Defaults to 0 when the extra is absent, which selects the violationList source.
		this.actionType2 = intent.getIntExtra("action_type", 0);
		// In the one-car action the city code comes from the apikey extra instead of currentCity.
		if (this.actionType2 == this.oneCarAction) {
			this.currentCityName = intent.getStringExtra("currentCityName");
			this.oneCarResults = ((ArrayList) intent.getSerializableExtra("oneCarResultInfo"));
			this.queryCityCode = intent.getStringExtra("apikey");
			this.needCaptcha = intent.getStringExtra("needCap");
			this.carNum = intent.getStringExtra("carNum");
		}
		((ImageView) findViewById(R.id.violation_title_back))
				.setOnClickListener(this);
		this.refreshListView = ((PullToRefreshListView) findViewById(R.id.violation_lv));
		this.listView = ((ListView) this.refreshListView
				.getRefreshableView());
		this.totalCountView = ((TextView) findViewById(R.id.totalCount));
		this.totalMoneyView = ((TextView) findViewById(R.id.totalMoney));
		this.totalPointView = ((TextView) findViewById(R.id.totalPoint));
		this.currentCityView = ((TextView) findViewById(R.id.currentCity));
		this.otherCityButton = ((Button) findViewById(R.id.otherCity));
		this.refreshListView.setOnRefreshListener(this);
		// LinkMovementMethod makes links in the footer text respond to taps.
		View footView = View.inflate(this, R.layout.violation_footer_view,null);
		((TextView) footView.findViewById(R.id.add_adv)).setMovementMethod(LinkMovementMethod.getInstance());
		this.listView.addFooterView(footView);
		this.resultAdapter = new ResultAdapter();
		this.listView.setAdapter(this.resultAdapter);
		initCaptchaDialog();
		this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Only an unfinished task is cancelled, and the pull spinner is stopped so
						// the list does not stay in the refreshing state.
						if ((ViolationResultActivity.this.currentTask != null)
								&& (ViolationResultActivity.this.currentTask
										.getStatus() != AsyncTask.Status.FINISHED)) {
							ViolationResultActivity.this.currentTask
									.cancel(true);
						}
						if (ViolationResultActivity.this.refreshListView.isRefreshing())
							ViolationResultActivity.this.refreshListView.onRefreshComplete();
					}
				});
		// After the dialogs exist: a cached car with no results queries again at once.
		updateTotals();
	}

	/**
	 * Sums fines and points as integers; e.g. records with money "100" and "50" and points "3" and
	 * "0" give 150 and 3. A null or non-numeric money or point string throws
	 * NumberFormatException.
	 */
	private void updateTotals() {
		if (this.actionType2 == this.oneCarAction) {
			this.totalMoney = 0;
			this.totalPoint = 0;
			if (this.oneCarResults != null) {
				this.totalCountView.setText(String
						.valueOf(this.oneCarResults.size()));

				// An empty cached list starts a fresh query at once; its results arrive later
				// through requestViolationData's onSuccess.
				if (this.oneCarResults.size() == 0) {
					retryQuery();
				}

				for (HashMap<String, String> information : this.oneCarResults) {
					this.totalMoney += Integer.parseInt((String) information
							.get("money"));
					this.totalPoint += Integer.parseInt((String) information
							.get("point"));
				}
			}
		}
		// Runs in both modes, so a non-null violationList overrides the one-car sums and count.
		if(violationList != null){
			this.totalMoney = 0;
			this.totalPoint = 0;
			for (ViolationRecord result : violationList) {
				this.totalMoney += Integer.parseInt(result.money);
				this.totalPoint += Integer.parseInt(result.point);
			}
			this.totalCountView.setText(String.valueOf(this.violationList
					.size()));
		}
		// A null currentCityName is appended as the text "null".
		this.currentCityView.setText(String
				.valueOf(new StringBuilder("查询地：").append(
						this.currentCityName).toString()));
		this.totalMoneyView.setText(String.valueOf(this.totalMoney));
		this.totalPointView.setText(String.valueOf(this.totalPoint));
	}

	/**
	 * Fetches the city list and parses it into violationData, which the name lookups and
	 * onActivityResult depend on, then opens the province list with request code 200; an empty
	 * response shows no dialog and only dismisses the progress.
	 */
	private void requestCityList() {
		this.currentTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {
					@Override
					public void onStart() {
						ViolationResultActivity.this.progressDialog
								.setMessage("正在获取城市列表...");
						ViolationResultActivity.this.progressDialog.show();
					}

					@Override
					public void onCancel() {
						ViolationResultActivity.this.progressDialog.dismiss();
					}

					@Override
					public void onSuccess(Object result) {
						if (!ResponseParser
								.isEmpty((String) result)) {
							ViolationResultActivity.this.violationData = ResponseParser
									.parseCityData((String) result);
							// A code of "0" marks success; any other code shows the network error
							// dialog.
							if ("0"
									.equals(ViolationResultActivity.this.violationData.code)) {
								Intent localIntent = new Intent(
										ViolationResultActivity.this,
										ViolationProListActivity.class);
								localIntent
										.putExtra(
												"violation_data",
												ViolationResultActivity.this.violationData);
								ViolationResultActivity.this
										.startActivityForResult(localIntent,
												200);
							} else {
								ViolationResultActivity.this
										.showConfirmDialog("请检查网络,稍后重试！",
												null, null);
							}
						}
						ViolationResultActivity.this.progressDialog.dismiss();
					}

					@Override
					public void onError(Object error) {
						ViolationResultActivity.this.progressDialog.dismiss();
						ViolationResultActivity.this.showConfirmDialog("请检查网络,稍后重试！",
								null, null);
					}
				}, "http://app.eclicks.cn/violation2/citylist", null, true, 2);
		this.currentTask.execute(new Void[] { (Void) null });
	}

	/**
	 * Clearing newConditions makes requestViolationData take the cached items, and clearing
	 * currentQueryParams makes updateResultItems build no items.
	 */
	private void retryQuery() {
		this.newConditions = null;
		this.currentQueryParams = null;
		if ("1".equals(this.needCaptcha)) {
			requestCaptcha();
		} else {
			requestViolationData();
		}
	}

	/**
	 * The callback casts the result to CaptchaResult, so the task built with mode 1 must deliver
	 * that type; the attach token is kept for the follow-up query.
	 */
	private void requestCaptcha() {
		this.currentTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {
					@Override
					public void onStart() {
						ViolationResultActivity.this.progressDialog
								.setMessage("正在获取验证码信息...");
						ViolationResultActivity.this.progressDialog.show();
					}

					@Override
					public void onSuccess(Object result) {
						CaptchaResult captchaResult = (CaptchaResult) result;
						ViolationResultActivity.this.captchaAttach = captchaResult.attach;
						// The user types the code in this dialog, and its positive button leads to
						// requestViolationData.
						ViolationResultActivity.this.showCaptchaDialog(
								captchaResult.message,
								captchaResult.image);
						ViolationResultActivity.this.progressDialog.dismiss();
					}

					@Override
					public void onCancel() {
						ViolationResultActivity.this.progressDialog.dismiss();
					}

					@Override
					public void onError(Object error) {
						ViolationResultActivity.this.progressDialog.dismiss();
						ToastUtil.show(ViolationResultActivity.this,
								"服务器错误");
					}
				}, AdUrlConfig.getCaptchaUrl(this.queryCityCode), null, true, 1);

		this.currentTask.execute(new Void[] { (Void) null });
	}

	/**
	 * Builds the request from saved condition values, cached items, car type, upper-cased car
	 * number and captcha fields; requestParams is never sent, only stored by saveQueryCache as the
	 * car's query record.
	 */
	private void requestViolationData() {
		final HashMap params = new HashMap();
		// newConditions is non-null only after handleQueryResult, which also set savedQueryData
		// and existingConditions; it reaches here empty, so after addAll it equals
		// existingConditions.
		if (this.newConditions != null) {
			// E.g. existing [A, B] with saved data holding both gives params A and B copied from
			// the saved values; keys absent from savedQueryData get nothing.
			this.newConditions.addAll(this.existingConditions);
			Iterator<String> savedParamKeys = this.savedQueryData.keySet()
					.iterator();
			while (savedParamKeys.hasNext()) {
				String savedKey = (String) savedParamKeys.next();

				Iterator<String> conditionKeys = this.newConditions
						.iterator();
				while (conditionKeys.hasNext()) {
					String conditionKey = (String) conditionKeys
							.next();
					if (savedKey.equals(conditionKey)) {
						params.put(conditionKey, this.savedQueryData
								.get(savedKey));
					}
				}
			}

		}
		// This is read before onStart posts hideRefreshRunnable, so it reflects the state when the
		// query began. A retry without a pull (a cached car with no results) sends the cached
		// conditions too.
		boolean isPullRequest = this.refreshListView.isRefreshing();
	  if (isPullRequest || this.newConditions == null) {
			// Cached item values are written after the saved ones, so for a shared key the cached
			// value wins.
			for (ViolationItem cachedResult : UserDao.getInstance(this)
					.getCarItems(this.carNum)) {
					params.put(cachedResult.key,
							cachedResult.value);
			}
		}
	 // Re-read after the merge above, so the merge used the copy loaded by handleQueryResult.
	 this.savedQueryData = UserDao.getInstance(this).getCarQueryData(this.carNum);
	  this.carType = ((String) this.savedQueryData.get("cartype"));
	  params.put("cartype", this.carType);
	  // E.g. "ab123" is sent as "AB123", and the same upper-cased value keys the caches.
	  final String upperCarNum = this.carNum.toUpperCase();
	  params.put("carno", upperCarNum);
	  // The captcha fields are sent only when required, using the attach token and the code typed
	  // in the dialog.
	  if ("1".equals(this.needCaptcha)) {
			params.put("attach", this.captchaAttach);
			params.put("captcha", this.captchaCode);
	  }
		final HashMap requestParams = new HashMap();
		requestParams.put("carno", upperCarNum);
		requestParams.put("apikey", this.queryCityCode);
		requestParams.put("currentCityName", this.currentCityName);
		requestParams.put("needCap", this.needCaptcha);
		requestParams.put("timeStamp",
				String.valueOf(System.currentTimeMillis()));
		this.currentTask = new HttpRequestTask(this,
				new HttpRequestTask.NetworkCallback() {
					@Override
					public void onStart() {
						ViolationResultActivity.this.progressDialog
								.setMessage("正在获取违章信息...");
						ViolationResultActivity.this.progressDialog.show();
						// The pull spinner is stopped as soon as the progress dialog appears,
						// leaving the dialog as the only indicator.
						ViolationResultActivity.this.handler
								.post(ViolationResultActivity.this.hideRefreshRunnable);
					}

					@Override
					public void onCancel() {
						ViolationResultActivity.this.progressDialog.dismiss();
						ViolationResultActivity.this.handler
								.post(ViolationResultActivity.this.hideRefreshRunnable);
					}

					@Override
					public void onSuccess(Object result) {
						ViolationResponse localViolationResult = ResponseParser
								.parseViolationResult((String) result);
						// Order matters: actionType2 is reset before updateTotals and the adapter
						// refresh so both read violationList, and updateResultItems runs before
						// saveQueryCache because that thread reads resultItems.
						if ("0".equals(localViolationResult.code)) {
							ViolationResultActivity.this.violationList = localViolationResult.records;
							ViolationResultActivity.this.actionType2 = 0;

							ViolationResultActivity.this.updateTotals();
							ViolationResultActivity.this.resultAdapter
									.notifyDataSetChanged();
							ViolationResultActivity.this.saveViolations();
							ViolationResultActivity.this
									.updateResultItems(params);
							ViolationResultActivity.this.saveQueryCache(
									requestParams, params, upperCarNum);
							ViolationResultActivity.this.handler
									.post(ViolationResultActivity.this.hideRefreshRunnable);
							ToastUtil.show(ViolationResultActivity.this,"刷新成功...");
						} else {
							// A non-zero code leaves the list, totals and caches unchanged.
							ToastUtil.show(ViolationResultActivity.this,"输入信息有误或仅支持本地车牌查询！");
						}
						ViolationResultActivity.this.progressDialog.dismiss();
					}

					@Override
					public void onError(Object error) {
						ViolationResultActivity.this.progressDialog.dismiss();
						ToastUtil.show(ViolationResultActivity.this,"服务器错误");
						ViolationResultActivity.this.handler
								.post(ViolationResultActivity.this.hideRefreshRunnable);
					}
				}, AdUrlConfig.getQueryUrl(this.queryCityCode), params, true, 2);

		this.currentTask.execute(new Void[] { (Void) null });
	}

	/**
	 * On a background thread, stores one map per record under carNum; a null violationList saves
	 * nothing. It reads the field when the thread runs, not when it is started.
	 */
	private void saveViolations() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap violationMap = new HashMap();
				ArrayList itemList = new ArrayList();
				if (ViolationResultActivity.this.violationList != null) {
					for (ViolationRecord violation : ViolationResultActivity.this.violationList) {
						HashMap itemMap = new HashMap();
						itemMap.put("address", violation.address);
						itemMap.put("carNum", ViolationResultActivity.this.carNum);
						itemMap.put("date", violation.date);
						itemMap.put("detail", violation.detail);
						itemMap.put("money", violation.money);
						itemMap.put("point", violation.point);
						itemList.add(itemMap);
					}
					violationMap.put(ViolationResultActivity.this.carNum, itemList);
					UserDao.getInstance(ViolationResultActivity.this).saveViolations(violationMap);
				}
			}
		}).start();
	}

	@Override
	public void onRefresh(PullToRefreshBase paramPullToRefreshBase) {
		retryQuery();
	}

	/**
	 * A null image shows an error toast and the dialog is not shown.
	 */
	private void showCaptchaDialog(String title, Bitmap imageBitmap) {
		if (imageBitmap == null) {
			ToastUtil.show(this, "服务器错误，请重新操作！");
			return;
		}

		((TextView) this.captchaDialog.findViewById(R.id.captch_title))
				.setText(title);
		// Replaced on every call; cancelling only stops the pull spinner.
		this.captchaDialog.setOnCancelListener(new DialogInterface
				.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ViolationResultActivity.this.refreshListView.isRefreshing())
					ViolationResultActivity.this.refreshListView.onRefreshComplete();
			}
		});

		int width = imageBitmap.getWidth();
		int height = imageBitmap.getHeight();
		// The image is stretched to 80 by 60 percent of screen width, ignoring its own aspect
		// ratio; e.g. a 1000-pixel screen and a 200x80 image give scales 4.0 and 7.5, producing
		// 800x600.
		int scaledWidth = (int) (this.screenWidth * 0.8);
		int scaledHeight = (int) (this.screenWidth * 0.6);
		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale((float) scaledWidth / width, (float) scaledHeight / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width,
				height, scaleMatrix, true);
		((ImageView) this.captchaDialog.findViewById(R.id.captch_imgView))
				.setImageBitmap(resizedBitmap);
		((ImageView) this.captchaDialog.findViewById(R.id.captch_imgView))
				.setAdjustViewBounds(true);
		this.captchaDialog.show();
	}

	/**
	 * Handles any request code; -1 is Activity.RESULT_OK. A null city name means a whole province
	 * was picked, and then the province entry itself supplies the query parameters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == -1) && (data != null)) {
			this.cityName = data.getStringExtra("violation_data");
			this.provinceName = data.getStringExtra("provice_name");
			if (this.cityName == null) {
				this.currentCityView.setText(this.provinceName);
				this.currentCityName = this.provinceName;
			} else {
				this.currentCityView.setText(this.cityName);
				this.currentCityName = this.cityName;
			}
			this.currentCityView.setText(this.currentCityName);

			// A province or city with no matching name causes no query at all.
			for (CityEntry province : this.violationData.provinces) {
				if (province.name.equals(this.provinceName)) {
					if (this.cityName == null) {
						handleQueryResult(province);
						return;
					}
					for (CityEntry city : province.cities) {
						if (city.name.equals(this.cityName)) {
							handleQueryResult(city);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Compares the chosen city's required parameters with the car's saved data and either sends
	 * the user to fill in the missing ones or queries right away.
	 */
	private void handleQueryResult(CityEntry result) {
		this.currentQueryParams = result.paramLengths;
		if (this.currentQueryParams == null) {
			this.currentQueryParams = new HashMap();
		}
		this.newConditions = new ArrayList();
		for (String paramKey : this.currentQueryParams.keySet()) {
			this.newConditions.add(paramKey);
		}
		this.queryCityCode = result.apiKey;
		this.needCaptcha = result.needCaptcha;
		// result.needCaptcha must not be null here, since equals is called on it.
		if (this.needCaptcha.equals("1"))
			this.needCaptchaFlag = true;
		else {
			this.needCaptchaFlag = false;
		}
		this.savedQueryData = UserDao.getInstance(this).getCarQueryData(this.carNum);
		this.existingConditions = new ArrayList();
		Iterator<String> cachedKeys = this.savedQueryData.keySet().iterator();
		while (cachedKeys.hasNext()) {
			String cachedKey = (String) cachedKeys.next();
			// Keys the car already has move from newConditions to existingConditions.
			if (this.newConditions.contains(cachedKey)) {
				this.newConditions.remove(cachedKey);
				this.existingConditions.add(cachedKey);
			}
		}

		HashMap<String, String> newParams = new HashMap();
		newParams = UserDao.getInstance(this).getParamLengths(this.carNum);
		// An existing key whose saved definition differs from the city's is asked for again; e.g.
		// saved "6" against current "4" re-adds it, while a key with no saved definition is kept.
		if ((newParams != null) && (newParams.size() > 0)) {
			for (String existingParam : this.existingConditions) {
				String newValue = (String) newParams.get(existingParam);

				String currentValue = (String) this.currentQueryParams
						.get(existingParam);
				if ((newValue == null)
						|| (newValue.equals(currentValue)))
					continue;
				this.newConditions.add(existingParam);
			}
		}

		// Names are joined with a one-character separator and the last one is cut off by length
		// minus 1; e.g. names X and Y give "X、Y". An undefined key contributes "null".
		if (this.newConditions.size() > 0) {
			StringBuilder paramNames = new StringBuilder();
			ArrayList<String> needParams = new ArrayList();
			Iterator<String> paramIterator = this.newConditions
					.iterator();
			while (paramIterator.hasNext()) {
				String newParam = (String) paramIterator.next();
				String paramName = getCityName(newParam);
				paramNames.append(paramName).append("、");
				needParams.add(newParam);
			}

			String paramsStr = ((String) paramNames.toString()).substring(0,
					paramNames.length() - 1);
			// Confirming starts the edit screen with action_type 3 and finishes this activity;
			// cancelling leaves everything as it is.
			Intent intent = new Intent(this, ViolationEditActivity.class);
			intent.putExtra("cityName", this.cityName);
			intent.putExtra("proName", this.provinceName);
			intent.putExtra("carNum", this.carNum);
			intent.putExtra("currentCityName", this.currentCityName);
			intent.putExtra("currentSelectParams", this.currentQueryParams);
			intent.putStringArrayListExtra("newConditionList", needParams);
			intent.putExtra("action_type", 3);
			intent.putExtra("violation_data", this.violationData);
			showConfirmDialog(new StringBuilder(String.valueOf(this.currentCityName)).append("需要")
					.append(paramsStr).append("等信息，前往补全？").toString(), null, intent);
		} else {
			// Nothing is missing, so the query runs directly, after a captcha when the city needs
			// one.
			if (this.needCaptchaFlag)
				requestCaptcha();
			else
				requestViolationData();
			
		}
	}

	/**
	 * Confirming with a non-null intent starts it and finishes this activity; with a null intent
	 * both buttons only dismiss.
	 */
	private void showConfirmDialog(final String message, final String queryResult, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (queryResult != null) {
						}

						if (intent != null) {
							ViolationResultActivity.this
									.startActivity(intent);
							ViolationResultActivity.this.finish();
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Handles the captcha dialog buttons, the other-city button and the back icon, all registered
	 * with this listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.positive:
			this.captchaCode = ((EditText) this.captchaDialog
					.findViewById(R.id.captch)).getText()
					.toString().trim();
			// An empty code shakes the input and keeps the dialog open, so no query is sent
			// without a code.
			if (ResponseParser.isEmpty(this.captchaCode)) {
				((EditText) this.captchaDialog.findViewById(R.id.captch))
						.startAnimation(this.shakeAnimation);
				return;
			} else {
				this.captchaDialog.dismiss();
			}
			requestViolationData();
			break;
		case R.id.negative:
			// Declining the captcha ends the pull spinner without querying.
			this.captchaDialog.dismiss();
			if (this.refreshListView.isRefreshing())
				this.refreshListView.onRefreshComplete();
			break;
		case R.id.otherCity:
			requestCityList();
			break;
		case R.id.violation_title_back:
			finish();
			break;
		}
	}

	/**
	 * Picks its data source the same way in getCount and getView: oneCarResults in the one-car
	 * action, otherwise violationList.
	 */
	private class ResultAdapter extends BaseAdapter {
		private ResultAdapter() {
		}

		@Override
		public int getCount() {
			if (actionType2 == oneCarAction && oneCarResults != null) {
				return oneCarResults.size();
			}
			
			if (violationList != null) {
				return violationList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int paramInt) {
			return violationList.get(paramInt);
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
			ViolationResultActivity.ViewHolder viewHolder = null;
			// A new row caches its five TextViews in a ViewHolder tag; recycled rows reuse them
			// instead of calling findViewById again.
			if (convertView == null) {
				convertView = View.inflate(ViolationResultActivity.this,
						R.layout.violation_result_item, null);
				viewHolder = new ViolationResultActivity.ViewHolder();
				viewHolder.detailView = ((TextView) convertView
						.findViewById(R.id.detail));
				viewHolder.moneyView = ((TextView) convertView
						.findViewById(R.id.money));
				viewHolder.addressView = ((TextView) convertView
						.findViewById(R.id.address));

				viewHolder.pointView = ((TextView) convertView
						.findViewById(R.id.point));
				viewHolder.timeView = ((TextView) convertView
						.findViewById(R.id.time));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (actionType2 == oneCarAction) {
				HashMap<String, String> oneCarResultItem = oneCarResults.get(paramInt);

				viewHolder.detailView.setText((CharSequence) oneCarResultItem
						.get("detail"));
				viewHolder.moneyView.setText((CharSequence) oneCarResultItem
						.get("money"));
				viewHolder.addressView.setText((CharSequence) oneCarResultItem
						.get("address"));
				viewHolder.pointView.setText((CharSequence) oneCarResultItem
						.get("point"));
				String dateStr = (String) oneCarResultItem.get("date");
				// Dates are stored in seconds and converted to milliseconds, e.g. "60" becomes
				// 60000; a null or non-numeric date throws NumberFormatException.
				long date = Long.parseLong(dateStr) * 1000L;
				viewHolder.timeView.setText(ResponseParser.formatDate(date));
			} else {
				ViolationRecord violationResult = violationList.get(paramInt);

				viewHolder.detailView.setText(violationResult.detail);
				viewHolder.moneyView.setText(violationResult.money);
				viewHolder.addressView.setText(violationResult.address);
				viewHolder.pointView.setText(violationResult.point);
				String dateStr = violationResult.date;
				long date = Long.parseLong(dateStr) * 1000L;
				viewHolder.timeView.setText(ResponseParser.formatDate(date));
			}
			return convertView;
		}
	}

	/**
	 * Holds the five TextViews of one list row, attached to the row view as its tag.
	 */
	class ViewHolder {
		TextView detailView;
		TextView moneyView;
		TextView pointView;
		TextView timeView;
		TextView addressView;
		ViewHolder() {
		}
	}
}
