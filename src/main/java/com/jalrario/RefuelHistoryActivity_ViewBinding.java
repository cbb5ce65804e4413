/*
 * Connects RefuelHistoryActivity's btn_refuel to its onViewClick through a debounced listener, and
 * keeps the button so unbind can remove that listener. unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RefuelHistoryActivity_ViewBinding implements Unbinder {
  private RefuelHistoryActivity target;

  private View refuelButton;

  @UiThread
  public RefuelHistoryActivity_ViewBinding(final RefuelHistoryActivity target, View source) {
    this.target = target;

    View view;
    // Nothing is assigned on the target; the button is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.btn_refuel, "method 'onViewClick'");
    refuelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RefuelHistoryActivity target = this.target;
    // The first unbind nulls this.target, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    refuelButton.setOnClickListener(null);
    refuelButton = null;
  }
}
