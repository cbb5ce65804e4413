/*
 * Dialog showing a loading message that setTitle can replace; by default the message comes from a
 * string resource. Taps on the content view and the back and home keys dismiss it only when the
 * matching flags allow, and every dismiss first notifies the cancel listener. A handler can
 * animate one to three dots after the message while the dialog is showing.
 */
package com.jalrario.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrario.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private CharSequence message;
    /**
     * Set by both setCancelable and setCanceledOnTouchOutside, so the later call wins; read by the
     * content view's click handler.
     */
    private boolean dismissOnTouchOutside = false;
    private CancelListener cancelListener;
    private boolean cancelable = true;

    public LoadingDialog(Context context) {
        super(context, R.style.Loading_Dialog);
        message = context.getString(R.string.work_hard_loading);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.loding_dialog_layout, null);
        setContentView(view);
        // The handler sits on the whole content view, so a tap anywhere on it dismisses when
        // allowed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        messageView = (TextView) findViewById(R.id.mm_progress_dialog_msg);
    }

    // 循环在消息后追加 1 到 3 个点
    private Handler handler = new Handler() {
        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(message);
                if (dotCount >= 3)
                    dotCount = 0;
                dotCount++;
                for (int i = 0; i < dotCount; i++) {
                    sb.append('.');
                }
                messageView.setText(sb.toString());
                // Each message schedules the next one 300 ms later only while the dialog shows.
                // Once it is hidden the chain stops and the count resets, so a new run starts at
                // one dot.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(1, 300);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void dismiss() {
        // Runs for every dismiss, including taps, keys and direct calls, not only for user
        // cancels.
        if (cancelListener != null) {
            cancelListener.dialogCancleListener();
        }
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is passed on to Dialog afterwards in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (cancelable) {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCancelable(boolean flag) {
        this.dismissOnTouchOutside = flag;
        this.cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.dismissOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // messageView must already exist; the constructor runs initView, so this holds after
        // construction.
        message = title;
        messageView.setText(message);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface CancelListener {
        void dialogCancleListener();
    }
}
