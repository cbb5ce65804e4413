/*
 * Runs HttpUtil.upload on an AsyncTask worker and passes its start, percentage progress and
 * outcome to UploadListener on the main thread; a null reply from upload is reported as a failure.
 */
package com.jalrario.network;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * 后台以 multipart 表单上传一个文件 (图片、日志), 在主线程回调 UploadListener。
 */
public class ImageUploader extends AsyncTask<Void, Integer, String> {

    public interface UploadListener {
        void onStart();

        /** 已上传的百分比 */
        void onProgress(int progress);

        /** 服务器应答正文 */
        void onSuccess(String result);

        void onFailure();
    }

    private final String url;
    private final String filePath;
    private final HashMap<String, String> params;
    private final UploadListener listener;

    public ImageUploader(String url, String filePath, HashMap<String, String> params, UploadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the upload starts; the listener must not be null.
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return HttpUtil.upload(url, params, filePath, new HttpUtil.ProgressListener() {
            @Override
            public void onProgress(int percent) {
                // Crosses from the worker thread to onProgressUpdate on the main thread.
                publishProgress(percent);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // upload returns null for IO errors and for non-2xx answers alike, so the two cannot be
        // told apart here.
        if (result == null) {
            listener.onFailure();
        } else {
            listener.onSuccess(result);
        }
    }
}
