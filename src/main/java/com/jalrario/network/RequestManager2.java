/*
 * Queues asynchronous HTTP calls on a single Volley queue held by a lazily built singleton. Every
 * request, sendRequest, addRequest and get overload leads to send. send normalises the parameters
 * and builds a Request whose parseNetworkResponse turns the body into the caller's class on a
 * Volley worker thread. Its deliver and error paths close an optional dialog and then call back.
 * Requests are tagged so that the cancel methods, all aliases of cancelRequest, can drop them by
 * tag.
 */
package com.jalrario.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.jalrario.widget.LoadingDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步网络请求 (Volley), 整个应用共用一个请求队列。
 * 参数以 POST 表单 (x-www-form-urlencoded) 发送, get(...) 以 GET 查询串发送;
 * 应答正文由 Gson 解析成调用方给出的类 (String.class 时原样返回), 回调在主线程执行。
 * 同一个 tag 的请求可用 cancelRequest(tag) 取消, 取消后不再回调。
 */
public class RequestManager2 {

    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final int DEFAULT_RETRIES = 1;

    public interface RequestCallback {
        /**
         * @param success  应答已收到并解析成功
         * @param response 解析出的对象 (失败时为 null)
         * @param error    失败原因 (成功时为 null)
         * @param tag      发送时的 tag
         */
        <T> void onAccessComplete(boolean success, T response, VolleyError error, String tag);
    }

    private static RequestManager2 instance;
    private final RequestQueue queue;
    private final Gson gson = new Gson();

    private RequestManager2(Context context) {
        // The application context keeps the shared queue from holding on to an Activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls create only one queue; the context passed in later
     * calls is ignored.
     */
    public static synchronized RequestManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager2(context);
        }
        return instance;
    }

    public <T> void request(String url, Class<T> cls, String tag, Map<String, String> params,
                            RequestCallback callback) {
        send(Request.Method.POST, url, cls, tag, params, DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, null, callback);
    }

    /** retry 为 false 时超时不重发 (遥控指令、轮询) */
    public <T> void request(String url, Class<T> cls, String tag, Map<String, String> params, boolean retry,
                            RequestCallback callback) {
        // retry false gives zero retries, so a timed-out request fails once instead of being sent
        // again.
        send(Request.Method.POST, url, cls, tag, params, DEFAULT_TIMEOUT_MS, retry ? DEFAULT_RETRIES : 0, null,
                callback);
    }

    public <T> void request(String url, Class<T> cls, String tag, Map<String, String> params, int timeoutMs,
                            int retries, RequestCallback callback) {
        send(Request.Method.POST, url, cls, tag, params, timeoutMs, retries, null, callback);
    }

    /** 应答到达 (成功或失败) 时关闭 dialog, 再回调 */
    public <T> void request(String url, Class<T> cls, String tag, Map<String, String> params,
                            LoadingDialog dialog, RequestCallback callback) {
        send(Request.Method.POST, url, cls, tag, params, DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, dialog, callback);
    }

    public <T> void sendRequest(String url, Class<T> cls, String tag, Map<String, String> params,
                                RequestCallback callback) {
        request(url, cls, tag, params, callback);
    }

    public <T> void addRequest(String url, Class<T> cls, String tag, Map<String, String> params,
                               RequestCallback callback) {
        request(url, cls, tag, params, callback);
    }

    public <T> void get(String url, Class<T> cls, String tag, Map<String, String> params,
                        RequestCallback callback) {
        send(Request.Method.GET, url, cls, tag, params, DEFAULT_TIMEOUT_MS, DEFAULT_RETRIES, null, callback);
    }

    public void cancelRequest(String tag) {
        if (tag != null) {
            queue.cancelAll(tag);
        }
    }

    public void cancel(String tag) {
        cancelRequest(tag);
    }

    public void cancelAll(String tag) {
        cancelRequest(tag);
    }

    public void cancelRequests(String tag) {
        cancelRequest(tag);
    }

    private <T> void send(int method, String url, final Class<T> cls, final String tag, Map<String, String> params,
                          int timeoutMs, int retries, final LoadingDialog dialog, final RequestCallback callback) {
        // Copied so null values go out as empty strings and later changes to the caller's map do
        // not alter the request.
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // For GET the parameters travel in the query string, e.g. url x with {a=1} becomes x?a=1;
        // POST sends them as the form body from getParams.
        if (method == Request.Method.GET && !form.isEmpty()) {
            try {
                url = HttpUtil.appendQuery(url, HttpUtil.encodeParams(form, "UTF-8"));
            } catch (IOException e) {
                // UTF-8 is a charset every Java platform supports, so this is not expected to
                // happen.
                throw new IllegalStateException(e);
            }
        }
        Request<T> request = new Request<T>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(dialog);
                if (callback != null) {
                    callback.onAccessComplete(false, null, error, tag);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, and is UTF-8 when the header
                    // names none.
                    String text = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // A String or null class returns the text as is; any other class goes through
                    // Gson, which yields null for an empty body.
                    T value = cls == null || cls == String.class ? (T) text : gson.fromJson(text, cls);
                    if (value == null) {
                        // A null value becomes a ParseError, so the caller gets the failure
                        // callback instead of a success with null.
                        return Response.error(new ParseError(response));
                    }
                    // No cache entry is passed, which matches setShouldCache(false) below.
                    return Response.success(value, null);
                } catch (UnsupportedEncodingException | RuntimeException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                // Runs on the main thread, and the dialog is closed before the callback runs.
                dismiss(dialog);
                if (callback != null) {
                    callback.onAccessComplete(true, response, null, tag);
                }
            }
        };
        // cancelRequest matches on this tag; a request sent with a null tag cannot be cancelled
        // through it.
        request.setTag(tag);
        request.setShouldCache(false);
        // With multiplier 1 Volley doubles the timeout on each retry, e.g. 10 s and then 20 s for
        // the single default retry.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retries, 1f));
        queue.add(request);
    }

    private static void dismiss(LoadingDialog dialog) {
        // Skips a dialog that is absent or already closed, so both callbacks can call this.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
