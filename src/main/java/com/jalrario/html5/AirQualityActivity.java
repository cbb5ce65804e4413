/*
 * Shows air quality readings for the current user's device as a chart in a local HTML page inside
 * a WebView. initView loads the page and exposes this activity to its scripts as "aigo", offering
 * getUrl and webClose. Each time a page finishes loading, MyWebViewClient calls requestData, and
 * the refresh label in the title bar calls it too. requestData posts the user's idc to the air
 * quality URL. A successful, non-empty reply goes to bindView, which turns it into two JSON arrays
 * and passes them to the page's getValueFromObjectC function. Cancelling the loading dialog
 * cancels the request tagged with TAG.
 */
package com.jalrario.html5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.BaseActivity;
import com.jalrario.R;
import com.jalrario.bean.AirBean;
import com.jalrario.bean.AirBeanDataInfo;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirQualityActivity extends BaseActivity implements LoadingDialog.CancelListener {

    /**
     * Intent extra key under which the caller passes the UserInfo that initData reads.
     */
    public final static String CURRENT_USER = "CURRENT_USER";
    /**
     * Also used as the request tag, so dialogCancleListener cancels exactly this activity's
     * request.
     */
    private static final String TAG = AirQualityActivity.class.getSimpleName();
    /**
     * Local asset page loaded by loadWebView. bindView calls getValueFromObjectC inside it.
     */
    public static final String BASE_URL = "file:///android_asset/html5/views/chenxing/kongqiView.html";

    private WebView mWebView;
    private LoadingDialog mpProgressDialog;

    /**
     * Stays null when the extra is missing or is not a UserInfo. requestData then only shows a
     * bind-device toast.
     */
    private UserInfo mCurrUser;

    private class MyWebViewClient extends WebViewClient {

        /**
         * Fetching only after the page has finished loading means the page's script is in place
         * when bindView calls into it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            requestData();
        }
    }

    /**
     * initData runs first because initView checks mCurrUser. initView runs before initTitle
     * because the refresh action's requestData needs mpProgressDialog.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_quality);
        initData();
        initView();
        initTitle();
    }

    private void initData() {
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra(CURRENT_USER);
        if (serializableExtra != null) {
            if (serializableExtra instanceof UserInfo) {
                mCurrUser = (UserInfo) serializableExtra;
            }
        }
    }

    private void initTitle() {
        Intent intent = getIntent();
        // An ITEM_TITLE extra overrides the default title. A null or empty value falls back to the
        // air quality string.
        String title_name = intent.getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(title_name)) {
            title.setText(R.string.air_quality);
        } else {
            title.setText(title_name);
        }
        if (imageRight != null) {
            imageRight.setVisibility(View.GONE);
        }

        if (msgLayout != null) {
            // A refresh label is added to the title bar's msgLayout. The click listener sits on
            // the whole layout, so a tap anywhere in it fetches the data again.
            TextView reflush = (TextView) View.inflate(this, R.layout.view_title_right_text, null);
            reflush.setText(R.string.refresh);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            msgLayout.addView(reflush, params);

            msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData();
                }
            });
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webView);

        // 背景透明
        mWebView.setBackgroundColor(0);
        // Alpha 0 is also set on the background drawable, so whatever is behind the page shows
        // through.
        mWebView.getBackground().setAlpha(0);
        initWebView();
        loadWebView();
        mpProgressDialog = new LoadingDialog(mContext);
        mpProgressDialog.setCancelListener(this);
        // The dialog is shown up front only when a user exists, because only then will the page
        // load lead to a request.
        if (mCurrUser != null) {
            mpProgressDialog.show();
        }
    }

    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        mWebView.requestFocus();
        // Exposes this activity to page script as "aigo". Of its methods, getUrl and webClose
        // carry @JavascriptInterface for the page to call.
        mWebView.addJavascriptInterface(this, "aigo");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // DOM storage, file access and an app cache in the app's cache directory are enabled for
        // the local page.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    private void loadWebView() {
        // A null softInfo gives a not-logged-in toast; otherwise, a missing user gives the
        // bind-device toast. The page is loaded in every case.
        if (softInfo == null) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.remote_text_no_login));
        } else {
            if (mCurrUser == null) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.please_bind_devices));
            }
        }
        mWebView.loadUrl(BASE_URL);
    }

    /**
     * Js注入网络地址
     */
    @JavascriptInterface
    public String getUrl() {
        // Lets the page script ask for the business server's base address.
        return ApiUrls.businessBaseUrl();
    }

    @JavascriptInterface
    public void webClose() {
        // Lets the page close this screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history. With none left, the WebView is
        // destroyed, the activity finished, and false returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            mWebView.destroy();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestData() {
        // Without a network, the dialog that initView may have shown is dismissed and nothing is
        // requested.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showNetworkError(AirQualityActivity.this);
            mpProgressDialog.dismiss();
            return;
        }

        // A missing user only gets a toast. There is no dialog to dismiss, because neither
        // initView nor this method shows it without a user.
        if (mCurrUser == null) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.please_bind_devices));
            return;
        }
        // Checked so the dialog already shown by initView is not shown again.
        if (!mpProgressDialog.isShowing()) {
            mpProgressDialog.show();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries only the device's idc.
        params.put("idc", mCurrUser.idc);

        RequestManager2.getInstance(AirQualityActivity.this).request(ApiUrls.airUrl(), AirBeanDataInfo.class, TAG, params, new RequestManager2.RequestCallback() {
            @Override
            public <T> void onAccessComplete(boolean bSucceed, T t, VolleyError a_Error, String a_Tag) {
                // Dismissed first so every outcome closes the dialog. A failed request, or a reply
                // of another type, ends without a message.
                mpProgressDialog.dismiss();
                if (bSucceed && t instanceof AirBeanDataInfo) {
                    AirBeanDataInfo bean = (AirBeanDataInfo) t;
                    // Here the result is compared as the string "1", and any other value shows the
                    // server's message. A successful but empty list leaves the chart as it is.
                    if ("1".equals(bean.getResult())) {
                        if (bean.getValue() != null && !bean.getValue().isEmpty()) {
                            bindView(bean.getValue());
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), bean.getMessage());
                    }
                }
            }
        });
    }

    private void bindView(List<AirBean> airBeans) {
        if (airBeans != null) {
            // Both arrays wrap their entries under this same key: value holds the readings and
            // time the device times, in matching order. For example, two readings give
            // [{"airQuality":q1},{"airQuality":q2}] and [{"airQuality":t1},{"airQuality":t2}].
            String key = "airQuality";
            try {
                JSONArray value = new JSONArray();
                JSONArray time = new JSONArray();
                for (AirBean bean : airBeans) {
                    JSONObject item = new JSONObject();
                    item.put(key, bean.getAirQuality());
                    value.put(item);

                    JSONObject item1 = new JSONObject();
                    item1.put(key, bean.getDeviceTime());
                    time.put(item1);
                }

                // escape for a single-quoted JavaScript string literal
                String valueArg = value.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are doubled before quotes are escaped. In the other order, the
                // backslash added before each quote would itself be doubled and the quote would
                // end the literal: it's must become it\'s, not it\\'s.
                String timeArg = time.toString().replace("\\", "\\\\").replace("'", "\\'");
                // Loading a javascript: URL runs getValueFromObjectC in the current page, with
                // both arrays passed as JSON text.
                String url = String.valueOf("javascript:getValueFromObjectC('" + valueArg + "','" + timeArg + "')");
                mWebView.loadUrl(url);

            } catch (Exception e) {
                // A failure while building the arrays is printed, and the page is left unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dialogCancleListener() {
        // Uses the same TAG as the request, so closing the dialog cancels the pending air quality
        // request.
        RequestManager2.getInstance(AirQualityActivity.this).cancelRequest(TAG);
    }

}
