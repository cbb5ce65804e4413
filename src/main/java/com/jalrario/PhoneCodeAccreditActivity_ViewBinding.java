/*
 * Connects PhoneCodeAccreditActivity's add button to its setViewClick method, and unbind removes
 * that link again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneCodeAccreditActivity_ViewBinding implements Unbinder {
  private PhoneCodeAccreditActivity target;

  private View addView;

  @UiThread
  public PhoneCodeAccreditActivity_ViewBinding(final PhoneCodeAccreditActivity target, View source) {
    this.target = target;

    View view;
    // The view is required: findRequiredView fails when R.id.tv_add is missing, naming
    // setViewClick in its message.
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'setViewClick'");
    addView = view;
    // DebouncingOnClickListener drops further taps that arrive before the previous click has been
    // handled.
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
    PhoneCodeAccreditActivity target = this.target;
    // A second unbind throws, because the first clears target; the listener is then detached so
    // the view no longer reaches the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
