/*
 * Settings screen that reads stored preferences into checkboxes and value rows, lets the user
 * change them through row toggles and single-choice dialogs, and commits each change straight to
 * the default SharedPreferences. Each frequency row keeps an index into a resource string array
 * and converts it to and from the stored number. The two version rows start a check on a worker
 * thread. That thread stores its result in updateVersion and posts a message to messageHandler,
 * which shows a toast or a dialog on the main thread. Managed dialogs 0, 1 and 2 cover the app
 * download, the reset of defaults, and a server change that deletes every stored user.
 */
package com.jalrario;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracking.stats.AnalyticsAgent;
import com.jalrario.bean.UserInfo;
import com.jalrario.bean.VersionData;
import com.jalrario.network.HttpRequestTask;
import com.jalrario.network.NetworkUtils;
import com.jalrario.service.SoftUpdateService;
import com.jalrario.service.TroubleService;
import com.jalrario.service.WinfoService;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BackgroundUtil;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.ToastUtil;
import com.jalrario.widget.JalraRioDialog;

import java.util.List;

/**
 * One instance handles row clicks through onClick and the three checkboxes through
 * onCheckedChanged; initViews wires both listeners.
 */
public class OBDSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Label arrays loaded from resources in onCreateView. The matching index field below picks the
     * shown label and the dialog's checked item, and every label lookup clamps an out-of-range
     * index to entry 0.
     */
    private String[] winfoFrequencyEntries;
    private String[] clearFrequencyEntries;
    private String[] versionCheckEntries;
    private String[] serverEntries;

    private Button displayButton;
    private Button scanButton;
    private CheckBox displayCheckBox;
    private CheckBox scanCheckBox;

    private Button winfoFrequencyButton;
    private TextView winfoFrequencyText;
    /**
     * Derived from the stored frequency string as value / 60 - 1, so "60" gives 0 and "180" gives
     * 2; the dialog writes back (index + 1) * 60.
     */
    private int winfoFrequencyIndex;

    private Button clearButton;
    private TextView clearDateText;
    /**
     * Index 0, 1 or 2 for stored clear frequencies 1, 3 and 6; any other stored number maps to 0.
     */
    private int clearFrequencyIndex;

    private Button versionButton;
    private TextView versionFrequencyText;
    /**
     * Index 0 to 3 for stored check values 1, 3, 5 and 7; any other stored number maps to 0.
     */
    private int versionCheckIndex;

    private Button wsmVersionButton;
    private TextView wsmVersionNumberText;
    private FrameLayout binVersionFrame;
    private TextView binVersionNumberText;

    private Button serviceButton;

    private Button serverButton;
    private TextView serverNameText;
    /**
     * Index of the committed server entry. A choice made in showServerDialog waits in
     * pendingServerIndex until dialog 2 confirms it.
     */
    private int serverIndex;
    private int pendingServerIndex;
    private Button otherDefaultButton;
    private Button soundButton;
    private CheckBox soundCheckBox;

    /**
     * Default shared preferences of the application context. Every write in this class uses
     * commit, which writes synchronously on the calling thread.
     */
    private SharedPreferences preferences;

    /**
     * Cancelled from the progress dialog's cancel listener when it is set and not yet finished.
     */
    HttpRequestTask updateTask; // for softUpdate
    ProgressDialog progressDialog; // for softUpdate
    /**
     * Written by the worker thread in startVersionCheck and read by messageHandler once the
     * message arrives. Dialog 0's OK button also reads it when it starts the download.
     */
    String updateVersion; // for softUpdate

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. mSnTv, the title bar and select_sn
        // are hidden on this screen.
        setContentView(R.layout.obd_setting_activity);
        this.mSnTv.setVisibility(View.GONE);
        findViewById(R.id.titlebar).setVisibility(View.GONE);
        findViewById(R.id.select_sn).setVisibility(View.GONE);
        BackgroundUtil.loadBackground(this, (ImageView)findViewById(R.id.icon));
        // Must be ready before initViews, which reads every row's stored value from it.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        this.winfoFrequencyEntries = getResources().getStringArray(R.array.winfo_frequency_entrys);
        this.clearFrequencyEntries = getResources().getStringArray(R.array.winfo_clear_entrys);
        this.versionCheckEntries = getResources().getStringArray(R.array.version_check_entries);
        this.serverEntries = getResources().getStringArray(R.array.server_entries);

        // for softUpdate
        this.progressDialog = new ProgressDialog(this);
        // Cancelling the progress dialog stops updateTask only when it exists and has not
        // finished; a null or finished task is left alone.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if((updateTask != null) && (updateTask.getStatus() != AsyncTask.Status.FINISHED)) {
                    updateTask.cancel(true);
                }
            }
        });
        // Runs last because it needs both preferences and the label arrays loaded above.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so each visible period of the screen is reported as
        // one page span.
        AnalyticsAgent.onPageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当当前Activity view显示的时候，添加统计代码
        AnalyticsAgent.onPageStart(this);
    }

    private void initViews() {
        this.displayButton = (Button) this.findViewById(R.id.btn_display);
        this.scanButton = (Button) this.findViewById(R.id.btn_scan);
        this.displayCheckBox = (CheckBox) this.findViewById(R.id.box_display);
        this.scanCheckBox = (CheckBox) this.findViewById(R.id.box_scan);
        this.displayButton.setOnClickListener(this);
        this.scanButton.setOnClickListener(this);
        this.displayCheckBox.setOnCheckedChangeListener(this);
        this.scanCheckBox.setOnCheckedChangeListener(this);
        // The listeners are attached before setChecked, so setting the initial state fires
        // onCheckedChanged and writes the same value back. A missing key defaults to true.
        this.displayCheckBox.setChecked(this.preferences.getBoolean(getString(R.string.key_setting_display_welcome), true));
        this.scanCheckBox.setChecked(this.preferences.getBoolean(getString(R.string.key_fault_boot_scan), true));
        ((TextView)findViewById(R.id.title1)).setText(R.string.setting);
        ((TextView)findViewById(R.id.title2)).setText("");

        // Integer.valueOf throws NumberFormatException for a non-numeric stored string. For
        // example, a stored "120" gives 120 / 60 - 1 = 1. A stored "30" gives -1, which the label
        // lookup below clamps to entry 0.
        this.winfoFrequencyIndex = Integer.valueOf(this.preferences.getString(getString(R.string.key_winfo_update_frequency),
                "60")) / 60 - 1;
        this.winfoFrequencyButton = (Button) this.findViewById(R.id.btn_winfo_frequency);
        this.winfoFrequencyText = (TextView) this.findViewById(R.id.winfo_frequency);
        this.winfoFrequencyText.setText(this.winfoFrequencyEntries[(winfoFrequencyIndex < 0 || winfoFrequencyIndex > winfoFrequencyEntries.length - 1) ? 0:winfoFrequencyIndex]);

        // A missing key reads as "1", which maps to index 0.
        int winfoClearFrequency = Integer.valueOf(this.preferences.getString(getString(R.string.key_winfo_clear_frequency), "1"));
        if (winfoClearFrequency == 1) {
            clearFrequencyIndex = 0;
        } else if (winfoClearFrequency == 3) {
            clearFrequencyIndex = 1;
        } else if (winfoClearFrequency == 6) {
            clearFrequencyIndex = 2;
        } else {
            clearFrequencyIndex = 0;
        }

        clearButton = (Button) this.findViewById(R.id.btn_clear);
        clearDateText = (TextView) this.findViewById(R.id.tv_clear_date);
        clearDateText.setText(clearFrequencyEntries[(clearFrequencyIndex < 0 || clearFrequencyIndex > clearFrequencyEntries.length - 1) ? 0:clearFrequencyIndex]);

        this.winfoFrequencyButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);

        // Same scheme as the clear frequency, with four stored values: 1, 3, 5 and 7 map to 0 to
        // 3.
        int versionFrequency = Integer.valueOf(this.preferences.getString(getString(R.string.key_version_check_manual), "1"));
        if (versionFrequency == 1) {
            versionCheckIndex = 0;
        } else if (versionFrequency == 3) {
            versionCheckIndex = 1;
        } else if (versionFrequency == 5) {
            versionCheckIndex = 2;
        } else if (versionFrequency == 7) {
            versionCheckIndex = 3;
        } else {
            versionCheckIndex = 0;
        }
        this.versionButton = (Button) this.findViewById(R.id.btn_version);
        this.versionFrequencyText = (TextView) this.findViewById(R.id.tv_version_frequency);
        this.versionFrequencyText.setText(versionCheckEntries[(versionCheckIndex < 0 || versionCheckIndex > versionCheckEntries.length - 1) ? 0:versionCheckIndex]);
        this.wsmVersionButton = (Button) this.findViewById(R.id.btn_wsm_version);
        this.wsmVersionNumberText = (TextView) this.findViewById(R.id.tv_wsm_version_number);
        // When the version is blank, the label keeps its layout text.
        String version = AppUtils.getWsmVersion(this);
        if (!ResponseParser.isBlankString(version)) {
            this.wsmVersionNumberText.setText(getString(R.string.curVersion) + version);
        }

        this.binVersionFrame = (FrameLayout) this.findViewById(R.id.frame_bin_version);
        this.binVersionNumberText = (TextView) this.findViewById(R.id.tv_bin_version_number);
        // The firmware row is clickable only if some stored user has a non-blank mac; the loop
        // stops at the first such user.
        List<UserInfo> users = UserInfoDao.getInstance(this).getAllUsers();
        boolean hasMacUser = false;
        for (UserInfo userinfo : users) {
            if(!ResponseParser.isBlankString(userinfo.mac)) {
                hasMacUser = true;
                break;
            }
        }
        // Without such a user, the row gets the unselectable background and no click listener, so
        // startVersionCheck(0) cannot start from it.
        if (hasMacUser == false) {
            this.binVersionFrame.setBackgroundResource(R.drawable.content_last_not_select);
            this.binVersionFrame.setOnClickListener(null);
        } else {
            this.binVersionFrame.setBackgroundResource(R.drawable.obd_setting_item_last_selector);
            String version2 = AppUtils.getBinVersion(this);
            if (!ResponseParser.isBlankString(version2)) {
                this.binVersionNumberText.setText(getString(R.string.curVersion) + version2);
            }
            this.binVersionFrame.setOnClickListener(this);
        }

        this.versionButton.setOnClickListener(this);
        this.wsmVersionButton.setOnClickListener(this);

        this.serviceButton = (Button) this.findViewById(R.id.btn_service);
        this.serviceButton.setOnClickListener(this);

        this.serverButton = (Button) this.findViewById(R.id.btn_server);
        // The stored server is set to 0 each time the screen opens, and the server row gets the
        // unselectable background with no listener. serverIndex below therefore reads back 0.
        preferences.edit().putString(getString(R.string.key_server_default), String.valueOf(0)).commit();
        serverButton.setBackgroundResource(R.drawable.content_first_not_select);
        serverButton.setOnClickListener(null);
        this.serverIndex = Integer.valueOf(this.preferences.getString(getString(R.string.key_server_default),
                "1"));
        this.serverNameText = (TextView) this.findViewById(R.id.tv_server_name);
        this.serverNameText.setText(this.serverEntries[(this.serverIndex < 0 || this.serverIndex > this.serverEntries.length - 1) ? 0
                : this.serverIndex]);
        this.otherDefaultButton = (Button) this.findViewById(R.id.btn_other_default);
        this.otherDefaultButton.setOnClickListener(this);

        this.soundButton = (Button) this.findViewById(R.id.btn_sound);
        this.soundCheckBox = (CheckBox) this.findViewById(R.id.box_sound);
        this.soundButton.setOnClickListener(this);
        this.soundCheckBox.setOnCheckedChangeListener(this);
        // As with the other checkboxes, this setChecked fires onCheckedChanged and commits the
        // same value again.
        this.soundCheckBox.setChecked(this.preferences.getBoolean(getString(R.string.key_setting_sound), true));

    }

    /**
     * Choosing item which stores (which + 1) * 60; for example, the third item stores "180". It
     * then updates the label and reschedules through WinfoService.scheduleWinfo. Cancel changes
     * nothing.
     */
    private void showWinfoFrequencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.winfo_frequency_title);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(R.array.winfo_frequency_entrys, this.winfoFrequencyIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        winfoFrequencyIndex = which;
                        preferences.edit()
                                .putString(getString(R.string.key_winfo_update_frequency), String.valueOf((winfoFrequencyIndex + 1) * 60))
                                .commit();
                        winfoFrequencyText.setText(winfoFrequencyEntries[(winfoFrequencyIndex < 0 || winfoFrequencyIndex > winfoFrequencyEntries.length - 1) ? 0
                                : winfoFrequencyIndex]);
                        WinfoService.scheduleWinfo(OBDSettingActivity.this);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Items 0, 1 and 2 store "1", "3" and "6", the inverse of the initViews mapping. Unlike the
     * update frequency, nothing is rescheduled after the write.
     */
    private void showClearFrequencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.winfo_clear_title);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(R.array.winfo_clear_entrys, this.clearFrequencyIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearFrequencyIndex = which;
                        int frequency = 1;
                        switch (clearFrequencyIndex) {
                            case 1:
                                frequency = 3;
                                break;
                            case 2:
                                frequency = 6;
                                break;
                            default:
                                frequency = 1;
                                break;
                        }

                        preferences.edit()
                                .putString(getString(R.string.key_winfo_clear_frequency), String.valueOf(frequency))
                                .commit();

                        clearDateText.setText(clearFrequencyEntries[(clearFrequencyIndex < 0 || clearFrequencyIndex > clearFrequencyEntries.length - 1) ? 0
                                : clearFrequencyIndex]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Items 0 to 3 store "1", "3", "5" and "7", the inverse of the initViews mapping. The default
     * branch covers item 0.
     */
    private void showVersionCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.version_manual_title);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(R.array.version_check_entries, this.versionCheckIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        versionCheckIndex = which;
                        int frequency = 1;
                        switch (versionCheckIndex) {
                            case 1:
                                frequency = 3;
                                break;
                            case 2:
                                frequency = 5;
                                break;
                            case 3:
                                frequency = 7;
                                break;
                            default:
                                frequency = 1;
                                break;
                        }
                        preferences.edit()
                                .putString(getString(R.string.key_version_check_manual), String.valueOf(frequency))
                                .commit();
                        versionFrequencyText.setText(versionCheckEntries[(versionCheckIndex < 0 || versionCheckIndex > versionCheckEntries.length - 1) ? 0
                                : versionCheckIndex]);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Picking the current entry only closes the list. A different entry waits in
     * pendingServerIndex and is committed only if the user confirms managed dialog 2.
     */
    private void showServerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.server_title);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setSingleChoiceItems(R.array.server_entries, this.serverIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingServerIndex = which;

                        if (serverIndex != pendingServerIndex) {
                            showDialog(2);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Restores the welcome, boot-scan and sound toggles to true and the manual version check to
     * "1". The update and clear frequencies keep their stored values, but
     * WinfoService.scheduleWinfo and TroubleService.prepareScan still run.
     */
    private void resetDefaults() {
        this.preferences.edit().putBoolean(getString(R.string.key_setting_display_welcome), true).commit();
        this.preferences.edit().putBoolean(getString(R.string.key_fault_boot_scan), true).commit();
        this.preferences.edit().putBoolean(getString(R.string.key_setting_sound), true).commit();
        this.preferences.edit().putString(getString(R.string.key_version_check_manual), String.valueOf(1)).commit();
        WinfoService.scheduleWinfo(this);
        TroubleService.prepareScan(this);
        // Finishing closes the screen instead of refreshing its checkboxes and labels to the reset
        // values.
        this.finish();
    }

    /**
     * category is 1 for the app version row and 0 for the bin version row. Offline it opens the
     * network settings; online it asks the server on a worker thread and hands messageHandler the
     * result in updateVersion (null failed or, as at login, no firmware file for the box; "" none;
     * else the app's download URL or the downloaded firmware files).
     */
    public void startVersionCheck(final int category) {
        // No progress dialog or worker thread starts while offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络设置不可用
            AppUtils.openNetworkSettings(this);
            return;
        }
        progressDialog.setMessage(getString(R.string.checkingVersion));
        // The dialog stays up until messageHandler dismisses it. Cancelling it does not stop the
        // thread below, whose message still arrives later.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Category 0 is the firmware frame. "NONE" is mapped to null, so it reaches the
                // handler the same way as a failed check.
                if (category == 0) {
                    String bin = SoftUpdateService.checkBinaryUpdates(OBDSettingActivity.this);
                    updateVersion = "NONE".equals(bin) ? null : bin; // NONE: no firmware file for the box
                } else {
                    VersionData data = SoftUpdateService.fetchVersionData(OBDSettingActivity.this);
                    // A null VersionData gives null (failure), and a null or empty value list
                    // gives "" (no update). Otherwise the first entry's update URL is used. If
                    // that URL is itself null, the result is reported as a failure.
                    updateVersion = data == null ? null : data.getValue() == null || data.getValue().isEmpty()
                            ? "" : data.getValue().get(0).getUpdateUrl();
                }
                // The message's what carries the category, so the handler can tell the rows apart.
                // The Handler was created on the main thread, so the UI work it does runs there.
                messageHandler.sendEmptyMessage(category);
            }
        }).start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        JalraRioDialog dialog = new JalraRioDialog(this);
        switch (id) {
            case 0:
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.soft_update);

                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // updateVersion is read when OK is pressed, so the download uses the URL
                        // from the most recent app check.
                        new AppDownloader(OBDSettingActivity.this, updateVersion, R.string.soft_updating).start();
                    }
                });
                dialog.setNegativeButton(R.string.cancel, null);
                return dialog;
            case 1:
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.setting_others_default_msg);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetDefaults();
                    }
                });
                dialog.setNegativeButton(R.string.cancel, null);
                return dialog;
            case 2:
                dialog.setTitle(R.string.server_change_title);
                dialog.setMessage(R.string.server_change_msg);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The pending choice becomes current only here. Cancel leaves serverIndex
                        // and the stored value untouched.
                        serverIndex = pendingServerIndex;
                        preferences.edit().putString(getString(R.string.key_server_default), String.valueOf(serverIndex)).commit();
                        serverNameText.setText(serverEntries[(serverIndex < 0 || serverIndex > serverEntries.length - 1) ? 0
                                : serverIndex]);
                        // A confirmed server change deletes every stored user. If the list is null
                        // or empty, the method returns early, and the background reload and
                        // ApiUrls.initCustomerFlag are skipped.
                        List<UserInfo> accounts = UserInfoDao.getInstance(OBDSettingActivity.this).getAllUsers();
                        if(accounts == null) {
                            return;
                        } else if (accounts.size() == 0) {
                            return;
                        } else {
                            for (UserInfo userInfo : accounts) {
                                UserInfoDao.getInstance(OBDSettingActivity.this).deleteUser(userInfo.account);
                            }
                            // The store is checked again after the deletions. Only when it reports
                            // empty are the background reloaded and the customer flag reset.
                            if (UserInfoDao.getInstance(getApplicationContext()).isEmpty()) {

                                BackgroundUtil.loadBackground(OBDSettingActivity.this,
                                        (ImageView) findViewById(R.id.icon));
                                ApiUrls.initCustomerFlag(OBDSettingActivity.this);
                            }
                        }
                    }
                });
                // Cancel only dismisses the confirmation. The server list closed already, so the
                // choice is dropped.
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dropping the managed dialog here means the next showDialog call goes through
        // onCreateDialog again. Each showing therefore gets a freshly built dialog with the
        // current listeners.
        removeDialog(id);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs before the row handling below.
        super.onClick(v);
        switch (v.getId()) {
            // Each toggle row flips its checkbox. setChecked fires onCheckedChanged, which already
            // commits the new value, and the commit that follows writes the same value again.
            case R.id.btn_display:
                boolean displayEnable = displayCheckBox.isChecked();
                this.displayCheckBox.setChecked(!displayEnable);
                this.preferences.edit()
                        .putBoolean(getString(R.string.key_setting_display_welcome), !displayEnable)
                        .commit();
                break;
            case R.id.btn_scan:
                boolean scanEnable = scanCheckBox.isChecked();
                this.scanCheckBox.setChecked(!scanEnable);
                this.preferences.edit()
                        .putBoolean(getString(R.string.key_fault_boot_scan), !scanEnable)
                        .commit();
                break;
            case R.id.btn_sound:
                boolean soundEnable = soundCheckBox.isChecked();
                this.soundCheckBox.setChecked(!soundEnable);
                this.preferences.edit()
                        .putBoolean(getString(R.string.key_setting_sound), !soundEnable)
                        .commit();
                break;
            case R.id.btn_winfo_frequency:
                showWinfoFrequencyDialog();
                break;
            case R.id.btn_clear:
                showClearFrequencyDialog();
                break;
            case R.id.btn_version:
                showVersionCheckDialog();
                break;
            // Category 1 is the app version row and 0 the firmware frame, matching the msg.what
            // test in messageHandler.
            case R.id.btn_wsm_version:
                startVersionCheck(1);
                break;
            case R.id.btn_service:
                break;
            case R.id.btn_server:
                showServerDialog();
                break;
            case R.id.btn_other_default:
                // Dialog 1 asks for confirmation before resetDefaults runs.
                showDialog(1);
                break;
            case R.id.frame_bin_version:
                startVersionCheck(0);
                break;
            default:
                break;

        }
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached both from user taps and from the setChecked calls in initViews and onClick. Each
        // case commits the box's new state under its key.
        switch (buttonView.getId()) {
            case R.id.box_display:
                this.preferences.edit().putBoolean(getString(R.string.key_setting_display_welcome), isChecked).commit();
                break;
            case R.id.box_scan:
                this.preferences.edit().putBoolean(getString(R.string.key_fault_boot_scan), isChecked).commit();
                break;
            case R.id.box_sound:
                this.preferences.edit().putBoolean(getString(R.string.key_setting_sound), isChecked).commit();
                break;
            default:
                break;
        }
    }

    /**
     * updateVersion encodes the result. Null means the check failed, empty means no update, and
     * anything else means an update exists. While the screen is open, the progress dialog is
     * dismissed first in every case; a screen being closed shows nothing.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The check may end after the user has left the screen: its window is gone then.
            if (isFinishing()) {
                return;
            }
            // progressDialog is created in onCreateView, so it is normally set by the time a
            // message arrives.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (updateVersion == null) {
                ToastUtil.showToast(OBDSettingActivity.this, R.string.updateError);

            } else if (updateVersion.length() == 0) {
                ToastUtil.showToast(OBDSettingActivity.this, R.string.noUpdate);

            } else {
               // A non-zero what came from the app row, and dialog 0 offers to download
               // updateVersion. Zero came from the firmware row, whose files the worker thread has
               // already fetched, so only the shown firmware version is refreshed.
               if (msg.what != 0) {
                    showDialog(0);
                } else {
                   // The label keeps its previous text when the version read back is blank.
                   String version = AppUtils.getBinVersion(OBDSettingActivity.this);
                   if (!ResponseParser.isBlankString(version)) {
                       OBDSettingActivity.this.binVersionNumberText.setText(getString(R.string.curVersion) + version);
                   }
                   ToastUtil.showToast(OBDSettingActivity.this, R.string.bin_contentText);

                }
            }
            super.handleMessage(msg);
        }
    };


}
