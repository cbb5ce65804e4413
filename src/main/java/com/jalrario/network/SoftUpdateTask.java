/*
 * Downloads a file through HttpUtil.download on an AsyncTask worker and passes percentages and the
 * outcome to DownloadListener on the main thread. The file at savePath is removed whenever the
 * download fails or the task is cancelled.
 */
package com.jalrario.network;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

/**
 * 后台把 url 下载到 savePath, 在主线程回调 DownloadListener; cancel(true) 时中止并删除未完成的文件。
 */
public class SoftUpdateTask extends AsyncTask<Void, Integer, Boolean> {

    public interface DownloadListener {
        void onStart(String url);

        /** 已下载的百分比 */
        void onProgress(String url, int progress);

        /** 参数为保存的文件路径 */
        void onDownSuccess(String savePath);

        void onDownError(String url);
    }

    private final String url;
    private final Map<String, String> params;
    private final String savePath;
    private final DownloadListener listener;

    /** @param params 附加在 url 查询串上的参数, 可为 null */
    public SoftUpdateTask(String url, Map<String, String> params, String savePath, DownloadListener listener) {
        this.url = url;
        this.params = params;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(url);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return HttpUtil.download(url, params, savePath, new HttpUtil.ProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Progress is published only when the server sends a content length.
                publishProgress(percent);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(url, values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onDownSuccess(savePath);
        } else {
            // download leaves whatever it has written, so the partial file is removed before the
            // error is reported.
            new File(savePath).delete();
            listener.onDownError(url);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel; cancel(true) interrupts the
        // copy, which then throws, and the partial file is removed here.
        new File(savePath).delete();
    }
}
