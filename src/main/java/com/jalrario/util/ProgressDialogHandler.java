/*
 * SafeHandler subclass that drives one LoadingDialog from messages, which the send methods post
 * through sendHandlerMessage and processMessage handles. Message codes: 0 sets the title and
 * shows, 3 only retitles, 1 optionally toasts then dismisses, 2 dismisses.
 */
package com.jalrario.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalrario.widget.LoadingDialog;

public class ProgressDialogHandler extends SafeHandler {

    LoadingDialog progressDialog;

    Context context;
    /**
     * Set by the dialog's cancel listener; volatile so reads from other threads see the change.
     */
    public volatile boolean dialogCancelled = false;

    public ProgressDialogHandler(Context context_, Handler.Callback callback) {
        super(callback);
        context = context_;
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCancelListener(new LoadingDialog.CancelListener() {
            @Override
            public void dialogCancleListener() {
                dialogCancelled = true;
            }
        });
    }

    /**
     * Builds a pooled Message with the same what codes processMessage reads, for callers that send
     * it themselves.
     */
    public Message createMessage(int what_, String obj_) {
        Message message = Message.obtain();
        message.what = what_;
        message.obj = obj_;
        return message;
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 0:
                progressDialog.setTitle((String) msg.obj);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case 1:
                // instanceof is false for null, so a dismiss message with a null obj dismisses
                // without a toast.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showToast(context, (String) msg.obj);
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case 2:
                // Unlike code 1, this dismisses without checking isShowing.
                progressDialog.dismiss();
                break;
            case 3: {
                progressDialog.setTitle((String) msg.obj);
                break;
            }


        }
    }

    public void sendShowMessage(String content) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = content;
        sendHandlerMessage(msg);
    }

    public void sendTitleMessage(String content) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = content;
        sendHandlerMessage(msg);
    }

    public void sendDismissMessage(String content) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = content;
        sendHandlerMessage(msg);
    }

}
