/*
 * Every log call ends in write, which prints the message to android.util.Log and appends a
 * timestamped line to wsm.log in the app's files directory; the overloads only choose priority,
 * tag and, for a Throwable, its stack trace text. Before appending, a file longer than MAX_SIZE
 * bytes is cut to its last KEEP_SIZE bytes. report joins the file's text with device info through
 * LogActivity and uploads it with ImageUploader.
 */
package com.jalrario.log;

import android.content.Context;
import android.util.Log;

import com.jalrario.JalraRioApp;
import com.jalrario.LogActivity;
import com.jalrario.R;
import com.jalrario.bean.UserInfo;
import com.jalrario.network.ImageUploader;
import com.jalrario.util.ApiUrls;
import com.jalrario.util.ToastUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日志工具: 每条日志写入 android.util.Log, 并追加到 filesDir/wsm.log (LogActivity 读取并上传该文件)。
 * 文件超过 MAX_SIZE 字节时只保留最后 KEEP_SIZE 字节 (LogActivity 只显示最后 100000 个字符)。
 */
public class Logger {

    private static final String TAG = "Jalrario";
    private static final String LOG_FILE = "wsm.log";
    /**
     * E.g. at 200001 bytes the next write first shrinks the file to 100000 bytes, then appends.
     */
    private static final long MAX_SIZE = 200000;
    private static final int KEEP_SIZE = 100000;

    public static void log(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void log(Throwable e) {
        write(Log.ERROR, TAG, stackTrace(e));
    }

    public static void log(String tag, Throwable e) {
        write(Log.ERROR, tag, stackTrace(e));
    }

    public static void logException(String tag, Throwable e) {
        log(tag, e);
    }

    public static void info(String msg) {
        log(msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(Throwable e) {
        log(e);
    }

    /**
     * 上传日志 (远程命令 requireLog): 与 LogActivity.sendLog 相同, 上传 wsm.log 的末尾与设备信息到
     * ErrorReport.ashx。showResult 为 true 时以 Toast 提示结果。
     */
    public static void report(final Context context, final boolean showResult) {
        String content = LogActivity.readLogFile();
        // A missing log file is sent as an empty string plus device info; when writeUploadLog
        // returns null nothing is uploaded.
        String fileName = LogActivity.writeUploadLog(context,
                (content == null ? "" : content) + LogActivity.buildDeviceInfo(context));
        if (fileName == null) {
            return;
        }
        UserInfo info = JalraRioApp.getDefaultUserInfo(context);
        HashMap<String, String> keys = new HashMap<String, String>();
        keys.put("idc", info == null ? "00000000000" : info.idc);
        keys.put("Type", ApiUrls.currentCustomerFlag());
        new ImageUploader(ApiUrls.errorReportUrl(), new File(context.getFilesDir(), fileName).getAbsolutePath(),
                keys, new ImageUploader.UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String result) {
                if (showResult) {
                    // Only the reply "1" counts as sent; any other body shows the error toast.
                    ToastUtil.showToast(context, "1".equals(result) ? R.string.log_send_ok : R.string.log_send_error);
                }
            }

            @Override
            public void onFailure() {
                if (showResult) {
                    ToastUtil.showToast(context, R.string.log_send_error);
                }
            }
        }).execute((Void) null);
    }

    private static String stackTrace(Throwable e) {
        // A null Throwable is logged as the text "null".
        if (e == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Synchronized on the class, so a trim and an append from different threads do not overlap in
     * the file.
     */
    private static synchronized void write(int priority, String tag, String msg) {
        String text = String.valueOf(msg);
        // A null tag is replaced by TAG for logcat only; the file line below uses tag as given.
        Log.println(priority, tag == null ? TAG : tag, text);
        Context context = JalraRioApp.getInstance();
        // Before the application instance exists, messages go to logcat only.
        if (context == null) {
            return;
        }
        try {
            File file = new File(context.getFilesDir(), LOG_FILE);
            if (file.length() > MAX_SIZE) {
                trim(file);
            }
            FileWriter writer = new FileWriter(file, true);
            try {
                // Each line reads "yyyy-MM-dd HH:mm:ss tag : message" in the device's default time
                // zone.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                        + " " + tag + " : " + text + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // File errors end here with a logcat warning, so a failed write does not reach the
            // caller.
            Log.w(TAG, "log file not written", e);
        }
    }

    private static void trim(File file) throws java.io.IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            byte[] tail = new byte[KEEP_SIZE];
            // Copies the last KEEP_SIZE bytes; setLength(0) also moves the file pointer to 0, so
            // the tail is written back at the start.
            raf.seek(raf.length() - KEEP_SIZE);
            raf.readFully(tail);
            raf.setLength(0);
            raf.write(tail);
        } finally {
            raf.close();
        }
    }
}
