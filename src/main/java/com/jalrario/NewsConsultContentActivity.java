/*
 * Shows one news item. The id and release time come from the intent, and the title and HTML body
 * are fetched through RequestManager2 into a title view and a WebView. onCreateView creates the
 * loading dialog before initViews, because initViews calls loadContent, which shows that dialog.
 * Each request carries the class name as its tag, so both the dialog's cancel and onDestroy can
 * cancel whatever is in flight.
 */
package com.jalrario;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jalrario.bean.DetailInfoData;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.HashMap;

public class NewsConsultContentActivity extends BaseActivity{

	private WebView webView;
	private String newsId = "";
    private LoadingDialog loadingDialog;

    private String tag = NewsConsultContentActivity.class.getSimpleName();

    @Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_news_consult_content);
        initLoadingDialog();
		initViews();
	}

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(getString(R.string.track_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(tag);
            }
        });
    }

    /**
     * The time label joins the release_time string with the "time" extra exactly as passed.
     */
    public void initViews(){
		TextView title2 = (TextView)findViewById(R.id.title1);
		title2.setText(R.string.news_consult_content);
		mSnTv.setVisibility(View.GONE);
		newsId = getIntent().getStringExtra("ID");
		TextView time = (TextView)findViewById(R.id.shijian);
		time.setText(getString(R.string.release_time) + getIntent().getStringExtra("time"));
		loadContent(newsId);
		webView = (WebView)findViewById(R.id.webView);
		// Both the color and the drawable alpha are cleared, so the layout behind the page shows
		// through.
		webView.setBackgroundColor(Color.TRANSPARENT);  
        webView.getBackground().setAlpha(0);  
        WebSettings webSettings = webView.getSettings();  
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);	
        webSettings.setSupportZoom(false);		
        webSettings.setBuiltInZoomControls(false);	
        webSettings.setDomStorageEnabled(true);   
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);   
        // 8*1024*1024 gives an app cache limit of 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8*1024*1024); 
		webSettings.setAllowFileAccess(true); 
		webSettings.setAppCacheEnabled(true);  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); 
		
	}
	
	/**
	 * Without a network, a notice is shown and nothing is requested, so the loading dialog never
	 * appears.
	 */
	public void loadContent(String newId){
		if(!NetworkUtils.isNetworkAvailable(JalraRioApp.getInstance())){
			AppUtils.showNoNetwork(NewsConsultContentActivity.this);
			return;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("infomationid", newId);

        loadingDialog.show();
		RequestManager2.getInstance(JalraRioApp.getInstance()).request(ApiUrls.detailUrl(), DetailInfoData.class,
                tag, params, new RequestManager2.RequestCallback() {
                    @Override
                    public <T> void onAccessComplete(boolean success, T responseEntity, VolleyError error, String operation) {

                        // The dialog is dismissed on every reply before any check. A failed
                        // request, or a reply of another type, is dropped without a message.
                        loadingDialog.dismiss();
                        if (!success || !(responseEntity instanceof DetailInfoData)) {
                            return;
                        }
                        DetailInfoData data = (DetailInfoData) responseEntity;
                        // Content is shown only for a result of "1", and the HTML is loaded with
                        // empty base and history URLs. Any other result shows the server's message
                        // as a toast when that message is not blank.
                        if (data.result != null && data.result.equals("1")) {
                            TextView title = (TextView) findViewById(R.id.baioti);
                            title.setText(data.title);
                            webView.loadDataWithBaseURL("", data.infoValue, "text/html", "UTF-8", "");
                        } else if (!ResponseParser.isBlankString(data.message)) {
                            ToastUtil.showToast(mContext, data.message);
                        }
                    }
                });
	}
	
    @Override
    protected void onDestroy() {
        // Pending requests under this tag are cancelled before the activity is destroyed.
        RequestManager2.getInstance(JalraRioApp.getInstance()).cancelRequest(tag);
        super.onDestroy();
    }

    @Override
    protected void onSNChanged(String sn) {

    }
}
