/*
 * Wires btn_sure in a RemindSetActivity layout to the activity's setViewClick through a
 * DebouncingOnClickListener, which filters out rapid repeated taps. unbind removes the listener
 * and clears both references; a second call throws IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemindSetActivity_ViewBinding implements Unbinder {
  private RemindSetActivity target;

  private View btnSureView;

  @UiThread
  public RemindSetActivity_ViewBinding(final RemindSetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'setViewClick'");
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks the binding as already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
