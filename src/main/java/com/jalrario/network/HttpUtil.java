/*
 * Runs blocking HTTP exchanges over HttpURLConnection. The public entry points differ only in
 * method, charset and timeout, and all of them lead to request, download or upload. Each of those
 * opens a fresh connection through open and disconnects it in a finally block. GET parameters
 * reach the URL through encodeParams and appendQuery, while POST parameters go into the body.
 * Reply bodies are drained by readAll and files are streamed by copy, which also feeds a
 * ProgressListener and stops when the calling thread is interrupted.
 */
package com.jalrario.network;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 HTTP 请求 (HttpURLConnection), 只能在工作线程调用。
 * getWithRetry*: GET, 参数拼在查询串里; postForResult: POST 表单 (x-www-form-urlencoded)。
 * retries 为首次失败后再试的次数 (IO 异常或非 2xx 时重试)。
 */
public class HttpUtil {

    /**
     * Applied separately to connecting and to each read, so a slow transfer can take far longer
     * than 15 s in total.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final int DEFAULT_RETRIES = 2;
    private static final String UTF_8 = "UTF-8";

    /** 下载/上传进度 (百分比) */
    interface ProgressListener {
        /**
         * Called on the thread doing the copy, once each time the whole percentage changes.
         */
        void onProgress(int percent);
    }

    public static HttpResponse getWithRetry(Context context, String url, Map<String, String> params, int retries) {
        return request(false, url, params, retries, DEFAULT_TIMEOUT_MS, UTF_8);
    }

    /** 服务器以 GBK 编码应答 (固件/故障/升级接口) */
    public static HttpResponse getWithRetryGbk(Context context, String url, Map<String, String> params, int retries) {
        return request(false, url, params, retries, DEFAULT_TIMEOUT_MS, "GBK");
    }

    public static HttpResponse getWithRetryAndTimeout(Context context, String url, Map<String, String> params,
                                                      int retries, int timeoutMs) {
        return request(false, url, params, retries, timeoutMs, UTF_8);
    }

    public static HttpResponse postForResult(Context context, String url, Map<String, String> params, int retries) {
        return request(true, url, params, retries, DEFAULT_TIMEOUT_MS, UTF_8);
    }

    /** POST 后把 JSON 正文用 Gson 解析成 cls 放进 data; 解析失败时 success 为 false */
    public static HttpResponse postForResult(Context context, String url, Map<String, String> params, Class<?> cls) {
        // Goes through the retrying plain POST first, so only a 2xx body ever reaches Gson.
        HttpResponse response = postForResult(context, url, params, DEFAULT_RETRIES);
        if (response.success) {
            try {
                response.data = new Gson().fromJson((String) response.body, cls);
                // Gson yields null for an empty body, which counts as a failure here; body and
                // result keep the raw text either way.
                response.success = response.data != null;
            } catch (RuntimeException e) {
                response.success = false;
            }
        }
        return response;
    }

    /** 把 url 的内容存到 path, 成功返回 true */
    public static Boolean downloadFile(Context context, String url, Map<String, String> params, String path) {
        return download(url, params, path, null);
    }

    /** multipart 上传 filePath 及表单参数, 返回服务器正文, 失败返回 null */
    public static String uploadFile(Context context, String url, Map<String, String> params, String filePath) {
        return upload(url, params, filePath, null);
    }

    private static HttpResponse request(boolean post, String url, Map<String, String> params, int retries,
                                        int timeoutMs, String charset) {
        HttpResponse response = new HttpResponse();
        // Attempts run until one succeeds: retries 2 allows attempts 0, 1 and 2, and a negative
        // count still makes one attempt. A non-2xx code leaves success false, so it is retried
        // like an IO error.
        for (int attempt = 0; attempt <= Math.max(0, retries) && !response.success; attempt++) {
            HttpURLConnection conn = null;
            try {
                // Encoded inside the try, so an unknown charset fails the attempt as an
                // IOException instead of escaping.
                String query = encodeParams(params, charset);
                // POST keeps the bare URL and sends the query as the body; GET appends it only
                // when there are parameters, e.g. url x with {a=1} becomes x?a=1.
                conn = open(post || query.length() == 0 ? url : appendQuery(url, query), timeoutMs);
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=" + charset);
                    OutputStream out = conn.getOutputStream();
                    out.write(query.getBytes(charset));
                    // Closing the output ends the request body before getResponseCode reads the
                    // reply.
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    // The body is decoded with the caller's charset, not the one in the response
                    // headers, and the same text is stored in body, data and result.
                    String text = new String(readAll(conn.getInputStream()), charset);
                    response.body = text;
                    response.data = text;
                    response.result = text;
                    response.success = true;
                }
            } catch (IOException e) {
                response.success = false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return response;
    }

    static Boolean download(String url, Map<String, String> params, String path, ProgressListener listener) {
        HttpURLConnection conn = null;
        try {
            String query = encodeParams(params, UTF_8);
            conn = open(query.length() == 0 ? url : appendQuery(url, query), DEFAULT_TIMEOUT_MS);
            // Any non-2xx code, e.g. 404 / 100 = 4, returns false before the file is created.
            if (conn.getResponseCode() / 100 != 2) {
                return Boolean.FALSE;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Content length is -1 when the server does not send it, and copy then reports no
                // progress.
                copy(in, out, conn.getContentLength(), listener);
            } finally {
                out.close();
                in.close();
            }
            return Boolean.TRUE;
        } catch (IOException e) {
            return Boolean.FALSE;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String upload(String url, Map<String, String> params, String filePath, ProgressListener listener) {
        // Boundary between the multipart parts; the last one gets a trailing "--".
        String boundary = "----jalrario" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            File file = new File(filePath);
            conn = open(url, DEFAULT_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Chunked streaming with 0 picks the default chunk size and keeps HttpURLConnection
            // from buffering the whole file to compute a length.
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            StringBuilder head = new StringBuilder();
            if (params != null) {
                // Each form field becomes its own part, with null values sent as empty text, ahead
                // of the single file part named file.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                            .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
                }
            }
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
                    .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(head.toString().getBytes(UTF_8));
            InputStream in = new FileInputStream(file);
            try {
                // Progress is measured against the file length on disk, so it counts only file
                // bytes and not the multipart framing.
                copy(in, out, file.length(), listener);
            } finally {
                in.close();
            }
            // The closing boundary ends with "--" and has to follow the file bytes to mark the end
            // of the body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            // Whitespace around the reply is trimmed; an IO error or a non-2xx answer yields null
            // instead.
            return new String(readAll(conn.getInputStream()), UTF_8).trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setUseCaches(false);
        return conn;
    }

    /** 参数编码成 a=1&b=2; null 值按空串发送 */
    static String encodeParams(Map<String, String> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are form-encoded in the given charset, in the map's iteration
                // order, e.g. {a=1, b=null, c=x y} gives a=1&b=&c=x+y.
                sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
            }
        }
        return sb.toString();
    }

    /** url 已带 "?" 时 (如 Cloud.s?method=...) 用 "&" 接上 */
    static String appendQuery(String url, String query) {
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        // Examples: host/x with a=1 gives host/x?a=1, host/x?m=y gives host/x?m=y&a=1, and host/x?
        // gives host/x?a=1.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A total of -1 and no listener copy without progress; the source stream is closed
            // afterwards even on error.
            copy(in, out, -1, null);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Checked once per chunk read, so an AsyncTask cancelled with cancel(true) stops at
            // the next chunk instead of finishing the transfer.
            if (Thread.currentThread().isInterrupted()) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            done += n;
            if (listener != null && total > 0) {
                // The multiplication is done in long so it cannot overflow; e.g. total 20000 gives
                // 40 after 8192 bytes, 81 after 16384 and 100 at the end.
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
        }
    }
}
