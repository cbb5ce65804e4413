/*
 * Lets the user choose the app language from R.array.language_set. The chosen row's position is
 * the language code, kept as a string in ApiUrls.languageType and in the "language_type"
 * preference. Saving without a login clears the local config tables and goes straight to the main
 * page. With a login it clears them, stores the new code and calls syncLanguageFromServer; on
 * result "1" that logs in again on a background thread and then opens the main page.
 * originalLanguage is captured when the screen opens and written back whenever the server call
 * fails. A logout broadcast received while the screen is alive reruns the clear, save and sync
 * steps.
 */
package com.jalrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.jalrario.adapter.BaseListAdapter;
import com.jalrario.adapter.holder.CommonViewHolder;
import com.jalrario.bean.Base;
import com.jalrario.bean.appconfig.AppChildConfig;
import com.jalrario.bean.appconfig.AppParentConfig;
import com.jalrario.network.NetworkUtils;
import com.jalrario.network.RequestManager2;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.CommonUtil;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 语言设置
 */

public class LanguageSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Position of the checked row. It starts from the parsed current code and changes on each item
     * click; since code equals index, code "2" is the third entry of language_set.
     */
    private int selectedLanguageIndex;
    private BaseListAdapter<String> languageAdapter;
    private LoadingDialog loadingDialog;
    private String originalLanguage;
    private BroadcastReceiver logoutReceiver;

    /**
     * Updates the in-memory code that ApiUrls holds and persists it. commit() writes
     * synchronously, so the value is on disk before the next step runs.
     */
    private void saveLanguage(String language) {
        ApiUrls.languageType = language;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language_type", ApiUrls.languageType).commit();
    }


    private void registerLogoutReceiver() {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the steps of clearConfigAndSave. syncLanguageFromServer sends nothing if
                // softInfo is null at that moment.
                if ("ACTION_LOGOUT_SUCESS".equals(intent.getAction())) {
                    DataSupport.deleteAll(AppParentConfig.class);
                    DataSupport.deleteAll(AppChildConfig.class);
                    saveLanguage(String.valueOf(selectedLanguageIndex));
                    syncLanguageFromServer();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOGOUT_SUCESS");
        registerReceiver(logoutReceiver, intentFilter);
    }

    /**
     * 保存语言设置；未登录时直接跳转主页
     */
    @OnClick(R.id.tv_save)
    void setViewClick() {
        // Without a login there is no server call and no dialog. The FormOrder preference is also
        // reset before the main page opens.
        if (softInfo == null) {//未登录
            DataSupport.deleteAll(AppParentConfig.class);
            DataSupport.deleteAll(AppChildConfig.class);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("FormOrder", "").commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language_type", String.valueOf(selectedLanguageIndex)).commit();
            Intent intent = new Intent(LanguageSetActivity.this, MainPageActivity.class);
            intent.putExtra("CLASS_TYPE", "LanguageSetActivity");
            startActivity(intent);
        } else {
            // With a login a network is required. The dialog shown here is closed later by the
            // request callbacks or the login thread.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtil.showNetworkError(this);
            } else {
                loadingDialog.show();
                clearConfigAndSave();
            }
        }
    }


    private void initLanguageList() {
        ListView languageListView = (ListView) findViewById(R.id.lv);
        initTitle();
        originalLanguage = ApiUrls.languageType;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.location_setting);
        // The dialog cannot be dismissed by the user, so it stays up while the sync and login run
        // and closes only from code.
        loadingDialog.setCancelable(false);
        final List<String> languages = Arrays.asList(getResources().getStringArray(R.array.language_set));
        // languageType must hold a decimal integer here; any other text makes parseInt throw.
        selectedLanguageIndex = Integer.parseInt(ApiUrls.languageType);
        languageAdapter = new BaseListAdapter<String>(this, languages, R.layout.item_language_set) {
            @Override
            public void bindView(CommonViewHolder viewHolder, String item, int position) {

                viewHolder.setText(R.id.tv_name, languages.get(position));
                // Only the selected row shows its check mark; onItemClick calls
                // notifyDataSetChanged so the rows redraw with the new index.
                viewHolder.getView(R.id.imv_select).setVisibility(selectedLanguageIndex == position ? View.VISIBLE : View.GONE);
            }
        };
        languageListView.setAdapter(languageAdapter);
        languageListView.setOnItemClickListener(this);
    }

    private void initTitle() {
        title.setText(R.string.language_set);
    }

    /**
     * 清空本地配置后保存语言并同步
     */
    private void clearConfigAndSave() {
        // The config rows are deleted before the request, so they stay deleted even when the
        // server refuses and the language is rolled back.
        DataSupport.deleteAll(AppParentConfig.class);
        DataSupport.deleteAll(AppChildConfig.class);
        saveLanguage(String.valueOf(selectedLanguageIndex));
        syncLanguageFromServer();
    }

    /**
     * 请求服务器，成功后重新登录
     */
    protected void syncLanguageFromServer() {
        // Nothing is sent without softInfo. The request carries only the user id, as customerID.
        if (softInfo != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("customerID", softInfo.UserID);
            RequestManager2.getInstance(this).request(ApiUrls.getLanguageSetUrl(), Base.class, "LanguageSetActivity", params, new RequestManager2.RequestCallback() {
                @Override
                public <T> void onAccessComplete(boolean success, T obj, VolleyError error, String tag) {
                    if (success) {
                        if (obj instanceof Base) {
                            final Base base = (Base) obj;
                            // Result "1" goes on to login. Any other result restores
                            // originalLanguage, shows the server message and closes the dialog on
                            // the UI thread.
                            if ("1".equals(base.getResult())) {
                                applyLanguageAndRestart(base);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveLanguage(originalLanguage);
                                        ToastUtil.show(LanguageSetActivity.this, base.getMessage());
                                        loadingDialog.dismiss();
                                    }
                                });

                            }
                        }
                    } else {
                        // A failed request also restores originalLanguage and closes the dialog,
                        // but shows no message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveLanguage(originalLanguage);
                                loadingDialog.dismiss();
                            }
                        });

                    }

                }
            });
        }
    }

    /**
     * 登录并切换语言环境
     */
    protected void applyLanguageAndRestart(final Base base) {

        // login returns its outcome synchronously, so it runs on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The logging-in flag is cleared in finally, even when login throws.
                    JalraRioApp.getInstance().setRunning(true);
                    // Logs in again with the stored account and password. Only when this returns
                    // true is the chosen code committed again and the main page opened, 10 ms
                    // later, through a Handler created on the UI thread.
                    if (SoftLoginActivity.login(null, softInfo.UserAccount, softInfo.Pwd, false, false)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtil.show(LanguageSetActivity.this, base.getMessage());
                                PreferenceManager.getDefaultSharedPreferences(LanguageSetActivity.this).edit().putString("language_type", String.valueOf(selectedLanguageIndex)).commit();
                                //跳到主页
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LanguageSetActivity.this, MainPageActivity.class);
                                        intent.putExtra("CLASS_TYPE", "LanguageSetActivity");
                                        startActivity(intent);
                                    }
                                }, 10);
                            }
                        });
                    } else {
                        loadingDialog.dismiss();
                    }
                } finally {
                    JalraRioApp.getInstance().setRunning(false);
                }

            }
        }).start();
    }

    @Override
    protected void onCreateView(Bundle savedInstanteState) {
        setContentView(R.layout.activity_language_set);
        initLanguageList();
        // The receiver registered here is unregistered in onDestroy, so each screen instance
        // registers and releases exactly one.
        registerLogoutReceiver();
    }

    @Override
    protected void onSNChanged(String newSN) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        // The dialog is dismissed only when it is still showing, for example if the screen closes
        // while a sync is running.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the row position, which setViewClick later saves as the language code.
        selectedLanguageIndex = i;
        languageAdapter.notifyDataSetChanged();
    }
}
