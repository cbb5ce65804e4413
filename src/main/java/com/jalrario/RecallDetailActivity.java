/*
 * Shows one recall record passed in the launching Intent: its title and creation date as text and
 * its HTML body in a WebView. onCreateView sets the layout first, so the bound views exist, then
 * reads the record from the extras, configures the WebView and finally renders the record.
 */
package com.jalrario;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.jalrario.data.RecallInfo;

public class RecallDetailActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView contentView;
    @BindView(R.id.baioti)
    TextView  titleView;
    @BindView(R.id.title1)
    TextView atitleView;
    @BindString(R.string.recall_info_detail)
    String atitleStr;

    @BindView(R.id.shijian)
    TextView timeView;
    RecallInfo  info;

    private void initViews() {
        atitleView.setText(atitleStr);
        // The settings are applied before showRecallInfo calls loadDataWithBaseURL, so the
        // encoding, scripting and storage options already apply to the first load.
        WebSettings settinhs = contentView.getSettings();
        settinhs.setDefaultTextEncodingName("UTF-8");
        settinhs.setJavaScriptEnabled(true);
        settinhs.setSupportZoom(false);

        settinhs.setBuiltInZoomControls(false);
        settinhs.setDomStorageEnabled(true);
        settinhs.setCacheMode(WebSettings.LOAD_DEFAULT);
        settinhs.setAppCacheMaxSize(1024 * 1024 * 8);
        settinhs.setAllowFileAccess(true);
        settinhs.setAppCacheEnabled(true);
        settinhs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // transparent web view background
        contentView.setBackgroundColor(0);
        // The color and the drawable's alpha are both zeroed, so whatever lies behind the WebView
        // shows through.
        contentView.getBackground().setAlpha(0);
    }
    private void showRecallInfo() {
        // With no record in the extras, the views keep their layout defaults and nothing is
        // loaded.
        if (info != null) {
            titleView.setText(info.getTitle());
            timeView.setText(info.getCreatedDate());
            // The HTML comes from the record as a string rather than a network fetch, and an empty
            // base URL and history URL are passed.
            contentView.loadDataWithBaseURL("",
                    info.getInfoContent(), "text/html", "UTF-8", "");
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_consult_content);
Bundle bundle = this.getIntent().getExtras();
        // The key matches the one RecallInfoActivity.onItemClick uses when it stores the
        // Serializable record.
        info = (RecallInfo) bundle.get("RecallInfo");
        initViews();
        showRecallInfo();
    }

}
