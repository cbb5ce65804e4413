/*
 * Displays the tail of the app's wsm.log and lets the user clear it, reload it, or send it with
 * device details to an error-report endpoint. onCreateView loads the log first and wires the
 * buttons only when a log exists. Sending takes the text currently shown, appends buildDeviceInfo
 * output and writes the result to the private upload.log file. It then uploads that file with the
 * user's idc through ImageUploader. A single progressDialog is created when the first upload
 * starts and is reused by later uploads.
 */
package com.jalrario;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.jalrario.bean.UserInfo;
import com.jalrario.log.Logger;
import com.jalrario.network.ImageUploader;
import com.jalrario.storage.UserInfoDao;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ResponseParser;
import com.jalrario.util.SafeHandler;
import com.jalrario.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LogActivity extends BaseActivity {

    /**
     * Created lazily in the upload listener's onStart, and dismissed on success or failure only
     * while it is showing.
     */
    private ProgressDialog progressDialog;

    ScrollView scrollView;
    TextView logText;

    /**
     * Builds a CRLF-separated block: one toString line per stored UserInfo, or "No UserInfos."
     * when there are none. Then comes [model/SDK/Aversion], then the local time as unpadded y/m/d
     * h:m:s, so hour 9, minute 5, second 7 prints as 9:5:7. Returns an empty string when the app's
     * own package info cannot be found.
     */
    public static String buildDeviceInfo(Context context) {
        try {
            PackageManager manager = JalraRioApp.getInstance()
                    .getPackageManager();
            PackageInfo info = manager.getPackageInfo(JalraRioApp
                    .getInstance().getPackageName(), 0);
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n");
            Class<?> uc = UserInfo.class;
            Field[] fds = uc.getFields();
            List<UserInfo> users = UserInfoDao.getInstance(context).getAllUsers();
            if (users.isEmpty()) {
                sb.append("No UserInfos.");
            } else {
                for (UserInfo user : users) {
                    sb.append(user.toString())
                            .append("\r\n");
                }

            }
            sb.append(String.format("\r\n[%s/%s/A%s]", Build.MODEL, Build.VERSION.SDK, info.versionName));
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            sb.append("\r\nPhone Datetime:").append(String.format("%d/%d/%d %d:%d:%d", year, month, day, hour, minute, second));
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Overwrites upload.log in private storage with a "{UploadLog}" header line followed by the
     * trimmed content. Returns the file name, which callers resolve against getFilesDir, or null
     * after logging any failure.
     */
    public static String writeUploadLog(Context context, String content) {
        try {
            FileOutputStream fos = context.openFileOutput("upload.log",
                    Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write("{UploadLog}");
            osw.write("\n");
            osw.write(content.trim());
            osw.flush();
            osw.close();
            fos.flush();
            fos.close();
            return "upload.log";
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    /**
     * Returns at most the last 100000 characters of the file. For a 250000-character file it skips
     * 150000 and reads 100000; for a 4000-character file it skips 0 and reads 4000. Returns null
     * when the file is missing or on any error.
     */
    public static String readLogFile() {

        try {
            File logFile = new File(JalraRioApp.getInstance()
                    .getFilesDir(), "wsm.log");
            if (!logFile.exists()) {
                return null;
            }

            long mLength = logFile.length();

            FileReader reader = new FileReader(logFile);
            reader.skip(Math.max(0, mLength - 100000));
            char[] buffers = new char[(int) Math.min(mLength, 100000)];
            reader.read(buffers);
            reader.close();

            // trim also strips trailing '\0' slots left when read fills less than the whole
            // buffer.
            return new String(buffers).trim();
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * The uploaded text is what the TextView shows, not a fresh read of wsm.log, so it reflects
     * the last load or refresh.
     */
    public void sendLog() {
        String content = logText.getText().toString()
                + buildDeviceInfo(this);

        String fileName = writeUploadLog(this, content);

        if (ResponseParser.isBlankString(fileName)) {
            ToastUtil.showToast(this, R.string.log_send_error);
            return;
        }

        File file = new File(getFilesDir(), fileName);

        // Fallback idc sent when there is no default user.
        String idc = "00000000000";
        try {
            UserInfo info = JalraRioApp.getDefaultUserInfo(this);
            if (null != info)
                idc = info.idc;

            HashMap<String, String> keys = new HashMap<String, String>();
            keys.put("idc", idc);
            keys.put("Type", ApiUrls.currentCustomerFlag());

            ImageUploader uploader = new ImageUploader(
                    ApiUrls.errorReportUrl(),
                    file.getAbsolutePath(),
                    keys, new ImageUploader.UploadListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(LogActivity.this,
                            R.string.log_send_error);
                }

                @Override
                public void onSuccess(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Only a server reply of exactly "1" counts as sent; any other body shows the
                    // error toast.
                    ToastUtil.showToast(LogActivity.this,
                            "1".equals(result) ? R.string.log_send_ok : R.string.log_send_error);
                }

                @Override
                public void onStart() {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LogActivity.this);
                    }
                    progressDialog.setMessage(getString(R.string.log_sending));
                    progressDialog.show();
                }
            });
            uploader.execute((Void) null);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public boolean deleteLogFile() {
        try {
            File logFile = new File(JalraRioApp.getInstance()
                    .getFilesDir(), "wsm.log");
            return logFile.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns false after closing the activity when no log exists, which tells onCreateView to
     * skip wiring the buttons. The refresh button also calls it to reread the file and scroll to
     * the bottom again.
     */
    public boolean loadLog() {
        String content = readLogFile();
        if (content == null) {
            ToastUtil.showToast(this, R.string.log_notfound);
            finish();
            return false;
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        logText = (TextView) findViewById(R.id.logtext);
        logText.setText(content);

        scrollToBottom(scrollView, logText);
        return true;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.log);
        findViewById(R.id.titlebar).setVisibility(View.GONE);

       if (!loadLog()) {
           return;
       }

        findViewById(R.id.log_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen closes only when the file was actually deleted; a failed delete
                // leaves it open with no message.
                if (deleteLogFile()) {
                    ToastUtil.showToast(LogActivity.this,
                            R.string.log_clear);
                    finish();
                }
            }
        });

        findViewById(R.id.log_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadLog();
            }
        });

        findViewById(R.id.log_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with pageStart in onResume, so the time the page is visible is reported.
        AnalyticsAgent.pageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.pageStart(this);
    }

    /**
     * Waits 500 ms so the text has been measured, then scrolls by text height minus container
     * height, clamped at zero. A 3000 px text in an 800 px container scrolls to 2200; a 500 px
     * text stays at 0.
     */
    @Override
    public void scrollToBottom(final View scrollContainer, final View textView) {
        SafeHandler safeHandler = new SafeHandler();
        safeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollContainer == null) {
                    return;
                }

                if (textView == null) {
                    return;
                }

                int offset = textView.getMeasuredHeight()
                        - scrollContainer.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scrollContainer.scrollTo(0, offset);
            }
        }, 500);

    }
}
