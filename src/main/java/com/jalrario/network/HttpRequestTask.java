/*
 * Runs one HTTP call through HttpUtil on AsyncTask's background thread and reports on the main
 * thread: onPreExecute calls onStart, doInBackground stores any failure text in error, and
 * onPostExecute calls onSuccess with the result or onError with that text. The callback interfaces
 * chain their default methods down to the onTask* names, and wrap adapts a plain TaskListener to
 * that chain.
 */
package com.jalrario.network;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.jalrario.R;
import com.velnevio.query.CaptchaResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 在后台线程执行一次 HTTP 请求 (经 HttpUtil), 在主线程回调:
 * onStart → onSuccess(应答) 或 onError(错误信息 String); 被 cancel(true) 取消时回调 onCancelled。
 * 4 参数的构造以 GET 发送, 应答正文 (String) 交给 onSuccess。
 */
public class HttpRequestTask extends AsyncTask<Void, Void, Object> {

    /** 应答原样 (String) 交给 onSuccess */
    private static final int KIND_TEXT = 2;
    /** 验证码接口: 应答 JSON (attach, message, image: Base64 的 PNG), onSuccess 得到 CaptchaResult */
    private static final int KIND_CAPTCHA = 1;

    /**
     * Passed to HttpUtil as the retry count for both GET and POST.
     */
    private static final int RETRIES = 2;

    /**
     * 回调的基本形 (onTask* 名)。Activity 也可实现它 (TaskCallback 的 onStart 与 Activity.onStart 冲突)。
     * onTaskFinish: 请求被取消。
     */
    public interface TaskListener {
        default void onTaskStart() {
        }

        default void onTaskSuccess(Object result) {
        }

        default void onTaskError(Object error) {
        }

        default void onTaskFinish() {
        }
    }

    /**
     * 回调。方法都有空的默认实现; 各调用方用的同义名 (onError/onFailure, onCancelled/onCancel/onFinish)
     * 由默认实现转接到下一个名字, 最后到 onTask* 名, 覆写哪一个都会被调用。
     */
    public interface TaskCallback extends TaskListener {
        default void onStart() {
            onTaskStart();
        }

        default void onSuccess(Object result) {
            onTaskSuccess(result);
        }

        default void onError(Object error) {
            // onError forwards to onFailure, which forwards to onTaskError, so overriding any one
            // of the three receives the error; overriding two stops the chain at the outer one
            // unless it calls the interface default.
            onFailure(error);
        }

        default void onFailure(Object error) {
            onTaskError(error);
        }

        /** 请求被 cancel(true) 取消 */
        default void onCancelled() {
            // Likewise onCancelled forwards to onCancel, then onFinish, then onTaskFinish.
            onCancel();
        }

        default void onCancel() {
            onFinish();
        }

        default void onFinish() {
            onTaskFinish();
        }
    }

    /** 与 TaskCallback 相同 (违章查询等调用方用的名字) */
    public interface NetworkCallback extends TaskCallback {
    }

    private final Context context;
    private final TaskCallback callback;
    private final String url;
    private final HashMap<String, String> params;
    private final boolean get;
    private final int kind;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs afterwards;
     * non-null marks failure.
     */
    private String error;

    public HttpRequestTask(Context context, TaskListener listener, String url, HashMap<String, String> params) {
        this(context, wrap(listener), url, params, true, KIND_TEXT);
    }

    /**
     * @param get  true: GET 查询串; false: POST 表单
     * @param kind KIND_CAPTCHA (1) 或 KIND_TEXT (2)
     */
    public HttpRequestTask(Context context, TaskCallback callback, String url, HashMap<String, String> params,
                           boolean get, int kind) {
        // The application context is kept, so the task holds no Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.url = url;
        this.params = params;
        this.get = get;
        this.kind = kind;
    }

    private static TaskCallback wrap(final TaskListener listener) {
        if (listener == null || listener instanceof TaskCallback) {
            // null stays null, and a listener that already is a TaskCallback is used as is.
            return (TaskCallback) listener;
        }
        // The wrapper forwards the four onTask* methods; the other defaults route to them, so e.g.
        // onError("x") reaches listener.onTaskError("x").
        return new TaskCallback() {
            @Override
            public void onTaskStart() {
                listener.onTaskStart();
            }

            @Override
            public void onTaskSuccess(Object result) {
                listener.onTaskSuccess(result);
            }

            @Override
            public void onTaskError(Object error) {
                listener.onTaskError(error);
            }

            @Override
            public void onTaskFinish() {
                listener.onTaskFinish();
            }
        };
    }

    public boolean isRunning() {
        // PENDING also counts as running, so a task not yet executed returns true.
        return getStatus() != Status.FINISHED;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        HttpResponse response = get ? HttpUtil.getWithRetry(context, url, params, RETRIES)
                : HttpUtil.postForResult(context, url, params, RETRIES);
        // A failed response gives the generic network error text and a null result.
        if (!response.success) {
            error = context.getString(R.string.http_network_error);
            return null;
        }
        if (kind == KIND_CAPTCHA) {
            try {
                JSONObject json = new JSONObject((String) response.body);
                CaptchaResult captcha = new CaptchaResult();
                captcha.attach = json.optString("attach");
                captcha.message = json.optString("message");
                // Base64.decode throws IllegalArgumentException on bad input, caught below like
                // bad JSON; a missing image key decodes to an empty array, for which
                // decodeByteArray returns null.
                byte[] png = Base64.decode(json.optString("image"), Base64.DEFAULT);
                captcha.image = BitmapFactory.decodeByteArray(png, 0, png.length);
                return captcha;
            } catch (JSONException | IllegalArgumentException e) {
                error = context.getString(R.string.http_network_error);
                return null;
            }
        }
        return response.body;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback == null) {
            return;
        }
        // Success is decided by error alone, so a null body still reaches onSuccess.
        if (error == null) {
            callback.onSuccess(result);
        } else {
            callback.onError(error);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onCancelled();
        }
    }
}
