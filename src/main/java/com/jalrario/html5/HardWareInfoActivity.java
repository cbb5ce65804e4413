/*
 * Shows a bundled HTML page in a WebView and binds this activity to the page's script as "aigo".
 * Through that binding the page can read the business server address, a fixed system flag and the
 * intent's information id, open a video link, start a call dialog or close the screen. One
 * handler, fed by onCreateView and by the page-finished callback, shows and dismisses the progress
 * dialog. Back walks the WebView history before closing, and onDestroy lets the page run
 * closeMethod first.
 */
package com.jalrario.html5;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.storage.SoftUserManager;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HardWareInfoActivity extends BaseActivity {

	/**
	 * Local asset page loaded on create and again whenever onSNChanged fires.
	 */
	public static final String BASE_URL = "file:///android_asset/html5/views/video.html";

	private WebView mWebView;

	private ProgressDialog mpProgressDialog;

	private String url;

	private int type;

	private int source;

	private String path;

	public static final String SN = "sn";
	public static final String CUSTOMERID = "customerid";
	public static final String TEL = "tel";
	public static final String USERNUM = "userNum";
	public static final String PRODUCTID = "productId";
	public static final String IDSID = "idsId";
	public static final String SYSFLAG = "sysFlag";
	public static final String INFOMATIONID = "infomationid";

	/**
	 * Runs on the thread that created the activity. For what 1 it shows the dialog with msg.obj as
	 * text, for 2 it dismisses it and toasts msg.obj, and for 3 it only dismisses it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HardWareInfoActivity.this.mpProgressDialog
						.setCancelable(true);
				HardWareInfoActivity.this.mpProgressDialog
						.setMessage((String) msg.obj);
				HardWareInfoActivity.this.mpProgressDialog.show();
				break;
			case 2:
				HardWareInfoActivity.this.mpProgressDialog.dismiss();
				ToastUtil.showToast(HardWareInfoActivity.this, (String) msg.obj);
				return;
			case 3:
				HardWareInfoActivity.this.mpProgressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_activity_hard_ware);
		this.mWebView = ((WebView) findViewById(R.id.webView1));
		// A zero colour plus zero background alpha make the WebView transparent, so the layout
		// behind the page shows through.
		mWebView.setBackgroundColor(0); 
		mWebView.getBackground().setAlpha(0);
		initWebView();
		loadWebView();
		// The message is handled only after onCreateView returns, so mpProgressDialog, assigned on
		// the next line, exists by then; MyWebViewClient later sends 3 to dismiss it.
		handler.sendMessage(handler.obtainMessage(1, getResources().getString(R.string.webview_loading)));
		this.mpProgressDialog = new ProgressDialog(mContext);
		
		// Falls back to the buy-device string when the caller passes no ITEM_TITLE or an empty
		// one.
		String item_title = getIntent().getStringExtra("ITEM_TITLE");
		if (TextUtils.isEmpty(item_title)) {
			title.setText(R.string.main_buy_device);
		} else {
			title.setText(item_title);
		}
	}

	private void initWebView() {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true); // true:加载图片
		// 为WebView设置焦点
		mWebView.requestFocus();
		// 将JS和具体的方法进行绑定
		mWebView.addJavascriptInterface(this, "aigo");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		//缓存设置
		mWebSettings.setDomStorageEnabled(true); //能使用localStorage  
		mWebSettings.setAppCacheMaxSize(20*1024*1024);  //设置缓存大小
		mWebSettings.setAppCachePath(HardWareInfoActivity.this.getApplicationContext().getCacheDir().getAbsolutePath());
		mWebSettings.setAllowFileAccess(true); //允许访问文件数据
		mWebSettings.setAppCacheEnabled(true); //设置可以使用AppCache
	}

	private void loadWebView() {
		mWebView.loadUrl(BASE_URL);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) 
		{
			// Runs the page's closeMethod while the WebView still exists, before the base class
			// tears the activity down.
			mWebView.loadUrl("javascript:closeMethod('a')");
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; with none left it finishes and returns false
		// instead of passing the key on.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.mWebView.canGoBack())) {
			this.mWebView.goBack();
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (!this.mWebView.canGoBack())) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@JavascriptInterface
	public String getUrl() {
		return ApiUrls.businessBaseUrl();
	}

	@JavascriptInterface
	public int retIsHide() {
		return 0;
	}

	@JavascriptInterface
	public void webPhone2() {
		// Re-reads the stored user info on each call. With no info or a blank service number it
		// uses the app hotline and a fixed vendor title; otherwise it uses the trimmed IdsName, or
		// a generic title when that is blank, and the stored number.
		softInfo = SoftUserManager.getInstance(this).getSoftInfo();
		String tel = "";
		String title = "";
		if (softInfo == null || ResponseParser.isBlankString(softInfo.SeviceTel)) {
			title = "示例科技厂商热线";
			tel = AppUtils.getHotline(mContext);
		} else {
			title = ResponseParser.isBlankString(softInfo.IdsName) ? "客服中心热线"
					: softInfo.IdsName.trim();
			tel = softInfo.SeviceTel;
		}
		showDialDialog(title, tel, null, ApiUrls.optionThree);
	}
	
	@JavascriptInterface
	public void webPhone(String servicetel, String idsName, String idsNumber) {
		showDialDialog(servicetel, idsName, idsNumber, "6");
	}

	@JavascriptInterface
	public void webClose() {
		finish();
	}
	
	@JavascriptInterface
	public String retSysFlag() {
		return "a";
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String formatToJson() {
		// Always yields {"sysFlag":"a"}, the same flag retSysFlag returns.
		JSONObject obj = new JSONObject();
		try {
			obj.put(SYSFLAG, "a");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	@JavascriptInterface
	public String retData() {
		// Returns null when the starting intent carries no infomationID extra.
		String result = getIntent().getStringExtra("infomationID");
		return result;
	}
	
	@Override
	protected void onSNChanged(String sn) {
		// Reloads the asset page from scratch whenever the base activity reports a new value.
		loadWebView();
	}
	
	@JavascriptInterface
	public void changeSN()
	{
		this.handler.sendEmptyMessage(0);
	}
	
	public void showToast(String message) {
		showToast(message, ToastType.ERROR);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			// Sends 3 so the handler closes the loading dialog whenever any page finishes,
			// including pages reached through history.
			HardWareInfoActivity.this.handler.sendEmptyMessage(3);
		}
	}
	
}
