/*
 * Connects the activate button in the given view tree to BindSnActivity.onViewClick through a
 * debouncing listener, and removes that link once in unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindSnActivity_ViewBinding implements Unbinder {
  private BindSnActivity target;

  private View activateButton;

  @UiThread
  public BindSnActivity_ViewBinding(final BindSnActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the target method in the error raised when the layout has no
    // such view.
    view = Utils.findRequiredView(source, R.id.btn_activate, "method 'onViewClick'");
    activateButton = view;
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
    // A second unbind finds target null and throws; otherwise the listener is removed and the view
    // reference is dropped.
    BindSnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    activateButton.setOnClickListener(null);
    activateButton = null;
  }
}
