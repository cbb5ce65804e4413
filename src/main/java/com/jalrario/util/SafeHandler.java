/*
 * A main-thread Handler whose delivery can be cut off: clearHandler drops queued messages and
 * nulls the callback.
 */
package com.jalrario.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 防内存泄漏的主线程Handler。
 * 回调由本类持有（而非Handler的final字段），clearHandler之后消息不再交给回调，
 * 因此页面销毁后仍在运行的工作线程不会再触达已关闭的Activity。
 */
public class SafeHandler extends Handler {

    /**
     * volatile, so a clearHandler call on another thread is seen by the main thread at its next
     * dispatch.
     */
    private volatile Handler.Callback callback;

    public SafeHandler() {
        super(Looper.getMainLooper());
        // The default callback hands each message to processMessage, so subclasses override that;
        // returning true marks it handled.
        this.callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                processMessage(msg);
                return true;
            }
        };
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Copied to a local so that a clear between the check and the call cannot lead to a null
        // call.
        Handler.Callback cb = callback;
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }

    /** 子类的消息处理入口；回调在handleMessage里把消息交回本方法 */
    public void processMessage(Message msg) {
    }

    public Message createMessage(int what, String obj) {
        return obtainMessage(what, obj);
    }

    public void sendHandlerMessage(Message msg) {
        sendMessage(msg);
    }

    /** 移除token对应（null为全部）的消息与Runnable，并断开回调 */
    public void clearHandler(Object token) {
        removeCallbacksAndMessages(token);
        // Never set again, so any message posted later is dropped in handleMessage and the handler
        // stays inert.
        callback = null;
    }
}
