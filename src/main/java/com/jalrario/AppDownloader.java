/*
 * Downloads an APK from url into the app's file storage with a SoftUpdateTask, which reports back
 * through the DownloadListener callbacks below. On success it opens the system install screen for
 * the saved file. start builds the task and runs it. When the context is an Activity it also shows
 * a cancellable horizontal progress dialog, and the progress and result callbacks drive that
 * dialog. For any other context there is no dialog, only a toast with msgResId. A failed download
 * ends in a network-error toast.
 */
package com.jalrario;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.jalrario.network.SoftUpdateTask;
import com.jalrario.util.PhoneUtils;
import com.jalrario.util.ToastUtil;

/**
 * 下载安装包 (应用升级、第三方应用): 显示下载进度, 完成后打开系统安装界面。
 * 从 Activity 调用时显示可取消的进度对话框 (标题文字为 msgResId)。
 */
public class AppDownloader implements SoftUpdateTask.DownloadListener {

    private final Context context;
    private final String url;
    private final int msgResId;
    private ProgressDialog progressDialog;
    private SoftUpdateTask task;

    public AppDownloader(Context context, String url, int msgResId) {
        this.context = context;
        this.url = url;
        this.msgResId = msgResId;
    }

    public void start() {
        // The file name is the text after the last '/', without any query, with ".apk" added if
        // missing. For example, "a/b/app.apk?v=2" gives "app.apk?v=2", then "app.apk".
        // "dl/get?id=3" gives "get?id=3", then "get", then "get.apk". A URL with no '/' gives
        // lastIndexOf -1 + 1 = 0, so the whole URL is kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.indexOf('?') >= 0) {
            name = name.substring(0, name.indexOf('?'));
        }
        if (!name.toLowerCase().endsWith(".apk")) {
            name = name + ".apk";
        }
        String savePath = JalraRioApp.getFilePath(context, name);
        // A null path leaves start with no task, no dialog and no message.
        if (savePath == null) {
            return;
        }
        task = new SoftUpdateTask(url, null, savePath, this);
        // A ProgressDialog needs an Activity window, so other contexts only get the toast in the
        // else branch.
        if (context instanceof Activity) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(msgResId));
            progressDialog.setMax(100);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog stops the task only while it is still running. A
                    // finished task is left alone.
                    if (task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
            });
            progressDialog.show();
        } else {
            ToastUtil.showToast(context, msgResId);
        }
        task.execute((Void) null);
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(String url, int progress) {
        // progressDialog stays null when start ran with a non-Activity context, so progress is
        // then not shown anywhere.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onDownSuccess(String savePath) {
        dismiss();
        // The dialog is dismissed first, so it does not stay over the install screen.
        context.startActivity(PhoneUtils.createInstallIntent(savePath));
    }

    @Override
    public void onDownError(String url) {
        dismiss();
        ToastUtil.showToast(context, R.string.http_network_error);
    }

    /**
     * The isShowing check lets both the success and error paths call this when the dialog was
     * never created, or was already cancelled by the user.
     */
    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
