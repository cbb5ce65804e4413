/*
 * Shows bundled HTML pages from assets in a WebView and exposes this activity to page scripts
 * under the name "aigo". The intent extras "source" and "type" are checked first, then the WebView
 * is configured, then loadWebView maps the pair to a page name; onSNChanged reloads through the
 * same mapping. Script-facing methods return the platform flag, the info ID and a JSON of the
 * user's identity, and they dial, close, store the latest info time and open the sliding menu. The
 * menu is opened through a Handler so the UI work runs on the main thread.
 */
package com.jalrario.html5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.JalraRioApp;
import com.jalrario.db.dao.InfoTimeDao;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.util.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoIndexActivity extends BaseActivity {
	private WebView mWebView;
	private int source, type;//类型
	private String path,url;
	public static final String BASE_URL = "file:///android_asset/html5/views/";

	public static final String ACTION_GET_NEW_INFO_SUCCESS = "ACTION_GET_NEW_INFO_SUCCESS";

	/**
	 * Both extras default to -1, so a missing one shows the error toast and onCreateView stops
	 * before the WebView is set up.
	 */
	private boolean checkInitData() {
		source = getIntent().getIntExtra("source", -1);
		type = getIntent().getIntExtra("type", -1); 
		if (source == -1 || type == -1){
			showToast(mContext.getString(R.string.html5_message_error_1));
			return false;
		}
		return true;
	}

	private void initWebView() {
		// 设置js可用
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.requestFocus();
		// Every @JavascriptInterface method below becomes callable from page scripts as
		// aigo.method().
		mWebView.addJavascriptInterface(this, "aigo");
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
		mWebView.getSettings().setAppCachePath(
				getApplicationContext().getCacheDir().getAbsolutePath());
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);

	}
	

	/**
	 * When softInfo is null the error toast shows, but the page still loads.
	 */
	private void loadWebView() {
		if (softInfo == null){
			showToast(mContext.getString(R.string.html5_message_error_2));
		}
		// Source 0 maps types 0–5 to list pages, and other types keep the previous path. Source 1
		// maps types 3, 5, 6, 7 and 8 to detail pages and all others to otherInfoDetails. For
		// example, source 1 with type 8 loads BASE_URL + "UsedCarDetails.html".
		if (source == 0) {
			switch (type) {
			case 0:
				path = "Cars";
				break;
			case 1:
				path = "UsedCar";
				break;
			case 2:
				path = "insurance";
				break;
			case 3:
				path = "mall";
				break;
			case 4:
				path = "member";
				break;
			case 5:
				path = "otherInfo";
				break;
			default:
				break;
			}
		} else if (source == 1) {
			switch (type) {
			case 3:
				path = "insuranceDetails";
					break;
			case 5:
				path = "carTypeDetails";
				break;
			case 6:
				path = "memberDetails";
				break;
			case 7:
				path = "mallDetails";
				break;
			case 8:
				path = "UsedCarDetails";
				
				break;
			default:
				path = "otherInfoDetails";
				break;
			}
		}
		mWebView.loadUrl(BASE_URL + path + ".html");
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_html5_info);
		mWebView = (WebView) findViewById(R.id.webView1);
		if (!checkInitData())
			return;
		initWebView();
		loadWebView();
	}

	@JavascriptInterface
	public String retSysFlag() {
		return "a"; // 安卓的系统标识
	}

	@JavascriptInterface
	public int retIsHide() {
		return 0;
	}

	@JavascriptInterface
	public String retData() {
		return getIntent().getStringExtra("infomationID");
	}

	public void showToast(String text) {
		showToast(text, ToastType.ERROR);
	}

	public static final String USERNUM = "userNum";
	public static final String SN = "sn";
	public static final String CUSTOMERID = "customerid";
	public static final String INFOMATIONID = "infomationid";
	public static final String PRODUCTID = "productId";
	public static final String SYSFLAG = "sysFlag";
	public static final String IDSID = "idsId";

	@JavascriptInterface
	public String formatToJson() {
		JSONObject jsonObj = new JSONObject();
		try {
				// Only source 0 fills the object; any other source returns "{}". productId is ""
				// when there is no current user.
				if (source == 0) {
					SoftRegisterInfo info = SoftUserManager.getInstance(JalraRioApp.getInstance())
							.getSoftInfo();
					jsonObj.put(IDSID, info.IDSID);
					jsonObj.put(CUSTOMERID, info.UserID);
					jsonObj.put(PRODUCTID,mCurUser==null? "":mCurUser.ID);
					jsonObj.put(USERNUM, 1);
					jsonObj.put(SYSFLAG, "a");
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	@JavascriptInterface
	public void webPhone(String phoneNum, String IDSID, String infoID) {
		final String iDSID = IDSID;
		final String phone = phoneNum;
		String title = infoID;
		showDialDialog(phone, iDSID, title, "6");

	}

	@JavascriptInterface
	public void webClose() {
		finish();
	}

	@JavascriptInterface
	public String getUrl() {
		return ApiUrls.businessBaseUrl();
	}

	@JavascriptInterface
	public void replaceMaxTime(long maxTime, String infoType) {
		// Saves maxTime for this info type, resets its new-item count to 0, and broadcasts
		// ACTION_GET_NEW_INFO_SUCCESS so listeners can refresh their counters.
		InfoTimeDao.getInstance(mContext).saveMaxTime(infoType, maxTime);
		InfoTimeDao.getInstance(mContext).saveNewCount(infoType, 0);
		Intent intent = new Intent(ACTION_GET_NEW_INFO_SUCCESS);
		mContext.sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history; at the first page it finishes the activity
		// and returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { // 表示按返回键
                mWebView.goBack();
               return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
               this.finish();
               return false;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Calls the page's closeMethod with the platform flag 'a' so the page can react before the
		// activity is torn down.
		mWebView.loadUrl("javascript:closeMethod('a')"); // web关闭
		super.onDestroy();
	}

	@Override
	protected void onSNChanged(String newSN) {
		this.loadWebView();
	}
	
	/**
	 * The Handler is bound to the thread that creates the activity, so showMenu runs on the main
	 * thread even when changeSN is called from the JavaScript bridge thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mSlidingMenu.showMenu();
		}
	};
	
	
	/** H5中：js -> aigo -> changeSN 调用 */
	@JavascriptInterface
	public void changeSN() {
		// The message content is ignored; any message opens the menu.
		handler.sendEmptyMessage(0);
	}
}
