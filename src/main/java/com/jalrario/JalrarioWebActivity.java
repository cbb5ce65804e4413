/*
 * Shows a web page in a WebView, taking the url and page title from the extras that start6 writes.
 * onCreateView sets the layout, reads the extras, then configures the view and loads the url
 * unless it is blank. The back arrow walks back through the WebView history and closes the page
 * only when there is none left; the close text closes it at once.
 */
package com.jalrario;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrario.html5.MyWebChromeClient;
import com.jalrario.util.ResponseParser;

public class JalrarioWebActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.title0)
    TextView closeBtn;
    @BindView(R.id.title_left_image)
    FrameLayout backBtn;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    private String url;
    private String title;

    /**
     * Fills url before initWebView reads it, and writes the title into the title view inherited
     * from BaseActivity.
     */
    private void initFromIntent() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        super.title.setText(title);
    }

    public static void start6(Context context, String url, String title) {
        Intent indent = new Intent(context, JalrarioWebActivity.class);
        indent.putExtra("url", url);
        indent.putExtra("title", title);
        context.startActivity(indent);
    }

    private void initWebView() {
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setText(getString(R.string.checking_btn_cancel));
        backBtn.setOnClickListener(this);
        // Transparent background
        webView.setBackgroundColor(0);
        // Clearing the background drawable's alpha as well keeps the area behind the page fully
        // transparent.
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.requestFocus();
        // Certificate errors are refused; any other page event keeps the default WebViewClient
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // Do not load pages with an invalid certificate
            }
        });
        // The chrome client is handed the progress bar, so load progress is reported there.
        webView.setWebChromeClient(new MyWebChromeClient(progressBar));
        webView.getSettings().setDomStorageEnabled(true);
        // Allows up to 20 MB of application cache (1024 * 1024 * 20 = 20971520 bytes), kept in the
        // app's own cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // A blank or missing url leaves the WebView empty instead of loading anything.
        if (!ResponseParser.isBlankString(url)) {
            webView.loadUrl(url);
        }
    }

    @OnClick(R.id.title0)
    void close() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        initFromIntent();
        /**
         * Load web page according to url
         */
        initWebView();
    }
}
