/*
 * Opens a remote web page chosen by the intent's type_key: booking, promotion, wallet or a fixed
 * external page, with account values from the inherited softInfo added as query parameters.
 * onCreateView reads the type and the optional service type, then sets the title bar, configures
 * and loads the WebView, and queues LOADING. MyWebViewClient sends DISMISS when a page finishes.
 * Back walks the WebView history before closing, and onSNChanged rebuilds the URL and shows the
 * loading dialog again.
 */
package com.jalrario.html5;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.bean.UserInfo;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;

public class MakeOrderActivity extends BaseActivity {

	/**
	 * Intent key holding one of the FROM_TYPE_* values; the value selects both the heading and the
	 * URL.
	 */
	public static final String FROM_TYPE_KEY = "type_key";
	public static final int FROM_TYPE_ORDER = 1;
	public static final int FROM_TYPE_ACTION = 2;
	public static final int FROM_TYPE_WALLET = 3;
	public static final int FROM_TYPE_TROUBLE_INFO = 4;
	
	/**
	 * Service type values passed under SERVICE_TYPE. loadWebView subtracts 9, so TROUBLE becomes 1
	 * and MAINTAIN becomes 2.
	 */
	public static final int TROUBLE = 10;
	public static final int MAINTAIN = 11;//保养的类型
	public static final String SERVICE_TYPE = "service_type";
	
	
	/** The ordering site; test builds (ApiUrls.isTestEnvironment) use the host name that stubs/hosts maps. */
	public static final String BASE_URL = ApiUrls.isTestEnvironment() ? "http://order.example/" : "http://203.0.113.35/";
	private WebView mWebView;
	/**
	 * -1 means the extra was absent; that matches no case, so title2 gets no text and the URL
	 * stays empty.
	 */
	private int type = -1;
	/**
	 * -1 means no serviceTypeID parameter is added to the booking URL.
	 */
	private int serviceTypeID = -1;
	private TextView titleView;

	private ProgressDialog mpProgressDialog;
	
	/**
	 * Message codes for handler; any other what value is ignored.
	 */
	private static final int LOADING = 1;
	private static final int DISMISS = 0;
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING:
				// The isShowing checks mean a repeated LOADING or DISMISS has no further effect,
				// e.g. when onSNChanged sends LOADING while the dialog is still up.
				if (mpProgressDialog != null && !mpProgressDialog.isShowing()) {
					mpProgressDialog.setCancelable(true);
					mpProgressDialog.setMessage((String) msg.obj);
					mpProgressDialog.show();
				}
				break;
			case DISMISS:
				if (mpProgressDialog != null && mpProgressDialog.isShowing()) {
					mpProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		type = getIntent().getIntExtra(FROM_TYPE_KEY, -1);
		serviceTypeID = getIntent().getIntExtra(SERVICE_TYPE, -1);
		setContentView(R.layout.layout_html5_make_order);
		initTitle();
		initWebView();
		loadWebView();
		mpProgressDialog = new ProgressDialog(mContext);
		// The dialog stays up until MyWebViewClient posts DISMISS when the page finishes.
		handler.sendMessage(handler.obtainMessage(
				LOADING,
				getResources().getString(
						R.string.webview_loading)));

	}

	/**
	 * Shows the close button, wired to onClick, blanks title1 and puts the heading for the current
	 * type in title2; mSnTv stays visible only for FROM_TYPE_ORDER.
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.close)).setText("关闭");
		findViewById(R.id.close).setVisibility(View.VISIBLE);
		findViewById(R.id.close).setOnClickListener(this);
		((TextView) findViewById(R.id.title1)).setText("");
		titleView = (TextView) findViewById(R.id.title2);
		titleView.setVisibility(View.VISIBLE);
		switch (type) {
		case FROM_TYPE_ORDER:
			titleView.setText(R.string.appointment);
			break;
		case FROM_TYPE_ACTION:
			titleView.setText(R.string.action);
			mSnTv.setVisibility(View.GONE);
			break;
		case FROM_TYPE_WALLET:
			titleView.setText(R.string.my_wallet);
			mSnTv.setVisibility(View.GONE);
			break;
		case FROM_TYPE_TROUBLE_INFO:
			titleView.setText(R.string.konw_more);
			mSnTv.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Picks the user record whose ID becomes productID. It uses the record matching the idc
	 * preference if the DAO has one, otherwise the first entry of softInfo.userInfos. A null or
	 * empty list returns "", e.g. a blank idc with no user infos yields an empty product id.
	 */
	private String getProductID() {
		String idc = PreferenceManager.getDefaultSharedPreferences(mContext).getString("idc", "");
		UserInfo info = null;
		if (ResponseParser.isBlankString(idc)) {
			if (softInfo.userInfos == null || softInfo.userInfos.size() == 0) {
				return "";
			} else {
				info = softInfo.userInfos.get(0);
			}
		} else {
			if (UserInfoDao.getInstance(this).findByIdc(idc) != null) {
				info = UserInfoDao.getInstance(this).findByIdc(idc);
			} else {
				if (softInfo.userInfos == null || softInfo.userInfos.size() == 0) {
					return "";
				} else {
					info = softInfo.userInfos.get(0);
				}
			}
		}
		return info.ID;
	}

	private void initWebView() {
		mWebView = ((WebView) findViewById(R.id.webView1));
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true); // true:加载图片
		// 为WebView设置焦点
		mWebView.requestFocus();
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		//缓存设置
		mWebSettings.setDomStorageEnabled(true); //能使用localStorage  
		mWebSettings.setAppCacheMaxSize(20*1024*1024);  //设置缓存大小
		mWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		mWebSettings.setAllowFileAccess(true); //允许访问文件数据
		mWebSettings.setAppCacheEnabled(true); //设置可以使用AppCache
		//view.loadurl 适配屏幕
		mWebSettings.setUseWideViewPort(true);
		// Together with the wide viewport, this lays the remote page out at its own viewport width
		// and zooms out to fit the screen.
		mWebSettings.setLoadWithOverviewMode(true);
	}

	
	private void loadWebView() {
		// Stays empty for a type outside the four cases, so an empty string is what gets loaded.
		String url = "";
		switch (type) {
		case FROM_TYPE_ORDER:
			String product_id = getProductID();
			// The values are concatenated without encoding, so an empty product id still adds
			// "productID=" with no value.
			url = BASE_URL + "HuiYuYue/DoRequest.php?ip=" 
					+ ApiUrls.currentServerIp() + "&customerID="
					+ softInfo.UserID + "&idsid=" + softInfo.IDSID 
					+ "&productID=" + product_id  + "&isWechet=0";
			if (serviceTypeID != -1) {
				// Example: serviceTypeID 10 (TROUBLE) sends serviceTypeID=1 and 11 (MAINTAIN)
				// sends 2; any other value is shifted the same way.
				url += "&serviceTypeID=" + (serviceTypeID - 9);
			}
			break;
		case FROM_TYPE_ACTION:
			url = BASE_URL + "ceshi/act1app.php?customerID="
					+ softInfo.UserID + "&idsid=" + softInfo.IDSID;
			break;
		case FROM_TYPE_WALLET:
			url = BASE_URL + "index.php?g=User&m=Wallet&a=index" + "&idsid="
					+ softInfo.IDSID + "&zt=1&customerID=" + softInfo.UserID;
			break;
		case FROM_TYPE_TROUBLE_INFO:
			url = "http://www.baidu.com/";
			break;
		}
		mWebView.loadUrl(url);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Sent for every finished page, so back navigation and reloads also close the dialog.
			handler.sendEmptyMessage(DISMISS);
		}

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base activity still handles its own views; only the
		// close button then finishes.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close:
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.mWebView.canGoBack())) {
			this.mWebView.goBack();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.mWebView.canGoBack())) {
			// Closes a still-visible loading dialog before finishing, so it is not left attached
			// to the closing activity.
			if (mpProgressDialog != null && mpProgressDialog.isShowing()) {
				mpProgressDialog.dismiss();
			}
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSNChanged(String sn) {
		// Rebuilds the URL from the current softInfo, then shows the loading dialog until the new
		// page finishes.
		loadWebView();
		handler.sendMessage(handler.obtainMessage(
				LOADING,
				getResources().getString(
						R.string.webview_loading)));
		
	}

}
