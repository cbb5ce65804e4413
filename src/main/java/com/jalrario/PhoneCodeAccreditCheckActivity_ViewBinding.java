/*
 * Connects PhoneCodeAccreditCheckActivity's next button to its setViewClick method, and unbind
 * removes that link again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneCodeAccreditCheckActivity_ViewBinding implements Unbinder {
  private PhoneCodeAccreditCheckActivity target;

  private View nextView;

  @UiThread
  public PhoneCodeAccreditCheckActivity_ViewBinding(final PhoneCodeAccreditCheckActivity target,
      View source) {
    this.target = target;

    View view;
    // The view is required: findRequiredView fails when R.id.tv_next is missing, naming
    // setViewClick in its message.
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'setViewClick'");
    nextView = view;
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
    PhoneCodeAccreditCheckActivity target = this.target;
    // A second unbind throws, because the first clears target; the listener is then detached so
    // the view no longer reaches the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
