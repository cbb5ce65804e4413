/*
 * Butter Knife binding for ChangePwdActivity: the constructor finds tv_kefu_num in the source
 * view, stores it in kefuNumView and wires a debouncing click listener to onViewClick. unbind
 * clears the field and the listener; it can run only once, since a second call finds target null
 * and throws IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  private View kefuNumClickView;

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_kefu_num, "field 'kefuNumView' and method 'onViewClick'");
    target.kefuNumView = Utils.castView(view, R.id.tv_kefu_num, "field 'kefuNumView'", TextView.class);
    kefuNumClickView = view;
    // DebouncingOnClickListener ignores a rapid repeat click before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kefuNumView = null;

    kefuNumClickView.setOnClickListener(null);
    kefuNumClickView = null;
  }
}
