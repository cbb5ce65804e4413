/*
 * Binds the next button and two hint text views into UpdateRemoteDevicePwdActivity, and routes
 * clicks on next to setViewClick through a debouncing listener. unbind clears those fields and
 * that listener, and throws if called a second time.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateRemoteDevicePwdActivity_ViewBinding implements Unbinder {
  private UpdateRemoteDevicePwdActivity target;

  /**
   * Kept only so unbind can remove the listener, since the listener captures the activity.
   */
  private View nextClickView;

  @UiThread
  public UpdateRemoteDevicePwdActivity_ViewBinding(UpdateRemoteDevicePwdActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the next field and the click method; castView then checks that it is
    // a TextView.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'setViewClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick();
      }
    });
    target.hintView = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'hintView'", TextView.class);
    target.hintView2 = Utils.findRequiredViewAsType(source, R.id.tv_hint_device_pwd, "field 'hintView2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateRemoteDevicePwdActivity target = this.target;
    // A null target means unbind has already run, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;
    target.hintView = null;
    target.hintView2 = null;

    // Detaching the listener drops its reference to the activity.
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
