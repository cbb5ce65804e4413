/*
 * Shows a caller-built view in a PopupWindow centred above an anchor view; anchor() must be called
 * before show(), or show() does nothing.
 */
package com.jalrario.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 小提示气泡：把调用方填好的提示视图显示在锚点视图的正上方（水平居中），点外部消失。
 * 用法：new TipPopup(activity, tipView).anchor(v).show()
 */
public class TipPopup {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private View anchor;

    public TipPopup(Activity activity, View content) {
        this.activity = activity;
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // With only a transparent background the content alone is visible, and outside-touchable
        // lets a touch outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public TipPopup anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public void show() {
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // showAsDropDown starts below the anchor, so both offsets come from the measured sizes:
        // anchor 200 wide and 48 high with a 120x30 tip gives xOff 40 and yOff -78.
        int yOff = -(anchor.getHeight() + content.getMeasuredHeight());
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }
}
