/*
 * Connects the activity's three result views and the negative button's click to close(), and
 * undoes both in unbind().
 */
package com.jalrario.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  private View negativeButton;

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    View view;
    target.resultImgView = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'resultImgView'", ImageView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'resultTextView'", TextView.class);
    target.resultTipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'resultTipsView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_negative, "method 'close'");
    negativeButton = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run close() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXPayEntryActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultImgView = null;
    target.resultTextView = null;
    target.resultTipsView = null;

    // Removing the listener stops the button's click handler from keeping the activity reachable.
    negativeButton.setOnClickListener(null);
    negativeButton = null;
  }
}
