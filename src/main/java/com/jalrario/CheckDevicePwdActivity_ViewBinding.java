/*
 * Butter Knife binding for CheckDevicePwdActivity: finds the next view, assigns it to the next
 * field and routes debounced clicks to setViewClick. unbind clears the field and listener and
 * throws IllegalStateException if called a second time.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckDevicePwdActivity_ViewBinding implements Unbinder {
  private CheckDevicePwdActivity target;

  private View nextView;

  @UiThread
  public CheckDevicePwdActivity_ViewBinding(final CheckDevicePwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'setViewClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    // Kept so unbind can remove the listener after the target reference is cleared.
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckDevicePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
