package com.jalrario.network;

/**
 * 同步请求的结果 (HttpUtil)。
 * success: 服务器以 2xx 应答且正文已读完; body/result: 正文文本;
 * data: 正文文本, 或 postForResult(..., Class) 时由 Gson 解析出的对象。
 */
public class HttpResponse {

    public boolean success;
    public Object data;
    public Object body;
    public Object result;
}
