/*
 * Loads a query web page into a WebView, addressed to the current user. onCreateView picks a user
 * id, either from the stored registration info or from a locally persisted generated id. It then
 * builds an AES-encrypted, Base64- and URL-encoded token from that id plus userFrom, and appends
 * user_from, user_id and token to urlBuilder. Only after that does it call initWebView, which
 * loads the finished address. If any step throws, the exception is printed and the web view is
 * never set up.
 */
package com.jalrario;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrario.bean.SoftRegisterInfo;
import com.jalrario.storage.SoftUserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BreakRulesActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleText;


    public BreakRulesActivity() {
    }

    @BindView(R.id.title_left_image)
    FrameLayout backBtn;

    /**
     * The back arrow walks the WebView history before closing the screen, while the title0 text
     * closes it at once through onClick. The title shows the ITEM_TITLE extra, or a default string
     * when that extra is empty.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        titleText = (TextView) findViewById(R.id.title0);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.checking_btn_cancel));
        titleText.setOnClickListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    finish();
                }
            }
        });
        findViewById(R.id.title1).setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title2);
        String itemTitle = getIntent().getStringExtra("ITEM_TITLE");
        if (TextUtils.isEmpty(itemTitle)){
            title.setText(R.string.violation_query);
        } else {
            title.setText(itemTitle);
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        // Every navigation is loaded into this same WebView and reported as handled, so links stay
        // on this screen.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

        });
        // urlBuilder must already hold the query parameters appended in onCreateView; calling this
        // earlier would load the bare base address.
        webView.loadUrl(urlBuilder.toString());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title0:

                finish();
                break;
            default:
                break;
        }
    }
    private final String userFrom = "YOUR_USER_FROM";
    private String userId = "guest";
    private final String aesKey = "YOUR_AES_KEY_16B";
    private String baseUrl = "http://wap.cx580.com/illegal?";

    /**
     * Field initializers run in textual order, so baseUrl is already set here; declaring
     * urlBuilder above baseUrl would hand null to the StringBuffer constructor.
     */
    private StringBuffer urlBuilder = new StringBuffer(baseUrl);

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline, so newlines are stripped first.
     * URL-encoding then turns the Base64 '+', '/' and '=' into percent escapes.
     */
    private String buildToken() throws UnsupportedEncodingException {
        String clearText = userId + userFrom;
        return URLEncoder.encode(encryptAes(clearText, aesKey).replaceAll("\n", ""), "utf-8");
    }

    /**
     * PKCS5 padding rounds the plaintext up to the next 16-byte block; for example, 20 bytes
     * become 32, which Base64 turns into 44 characters. The key's bytes must have a valid AES key
     * length of 16, 24 or 32.
     */
    private String encryptAes(String content, String key) {
        byte[] byteRet = null;

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byteRet = cipher.doFinal(content.getBytes());

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        String rEntity = Base64.encodeToString(byteRet, Base64.DEFAULT);
        return new String(rEntity);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_break_rules);


        try {
            SoftRegisterInfo user = SoftUserManager.getInstance(JalraRioApp.getInstance()).getSoftInfo();
            if (null == user) {
                // Without registration info, a generated id (the current time in milliseconds) is
                // saved once and reused, so the device keeps one id across launches. commit writes
                // it synchronously.
                final String BREAK_RULES_USER_ID = "BREAK_RULES_USER_ID";
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                userId = sp.getString(BREAK_RULES_USER_ID, "");
                if (TextUtils.isEmpty(userId)) {
                    userId = String.valueOf(System.currentTimeMillis());
                    sp.edit().putString(BREAK_RULES_USER_ID, userId).commit();
                }
            } else
                userId = user.UserAccount;
            String token = buildToken();
            urlBuilder.append("user_from=")
                    .append(userFrom)
                    .append("&user_id=")
                    .append(URLEncoder.encode(userId, "utf-8"))
                    .append("&token=")
                    .append(token);
            initWebView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
