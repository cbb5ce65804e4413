/*
 * Shows text in one shared, centred Toast with a custom layout, reusing it and only swapping its
 * text on later calls. Every public method funnels into showToast(Context, String), which switches
 * to the application context, drops calls within 800 ms of the last shown toast and drops blank
 * text before showing.
 */
package com.jalrario.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrario.R;
import com.jalrario.JalraRioApp;

/**
 * Toast弹框工具类
 */
public class ToastUtil {

    public static Toast toast;
    /**
     * Time of the last toast actually shown; shared by all callers, so the throttle is app-wide.
     */
    public static long lastToastTime = 0;

    // Toast定制显示
    private static Toast createToast(Context context, CharSequence text, int duration) {
        // 获取Toast实例
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_toast, null);
        TextView mTextView = (TextView) view.findViewById(R.id.tv_toast_msg);
        mTextView.setText(text);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER,0,0);

        return toast;
    }

    public static void showToast(Context context, int resId) {
        // The resource is resolved with the caller's context before showToast swaps in the
        // application context.
        String msg = context.getString(resId);
        ToastUtil.showToast(context, msg);
    }

    public static void showToast(Context context, String toastContent) {
        context = JalraRioApp.getInstance();
        // The throttle runs before the blank check and the timestamp is set only on a shown toast:
        // after a toast at 0 ms, calls at 500 and 800 ms are dropped (<= 800) and one at 801 ms is
        // shown.
        if (isTooFrequent()) {
            return;
        }
        if (ResponseParser.isBlankString(toastContent)) {
            return;
        }
        lastToastTime = System.currentTimeMillis();
        if (toast == null) {
            // Created once on the first shown message; later messages go through updateToastText
            // on this same instance.
            toast = createToast(context, toastContent, Toast.LENGTH_SHORT);
        } else {
            updateToastText(toastContent);
        }
        toast.show();
    }

    // 更新已有Toast的文字
    private static void updateToastText(CharSequence text) {
        // Looks up tv_toast_msg in the view set by createToast and throws RuntimeException if the
        // view or TextView is missing.
        View v = toast.getView();
        if (v == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) v.findViewById(R.id.tv_toast_msg);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(text);
    }

    public static void showToast(String message) {
        showToast(JalraRioApp.getInstance(), message);
    }

    // 调用方使用的其他名称，均交给 showToast
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    private static boolean isTooFrequent() {
        return (System.currentTimeMillis() - lastToastTime) <= 800;
    }

}
