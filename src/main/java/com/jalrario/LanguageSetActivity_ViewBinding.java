/*
 * Connects LanguageSetActivity's save button to its setViewClick method. unbind removes that
 * connection again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife 8 binding of LanguageSetActivity (in place of its ButterKnife 7 $$ViewBinder): the
 * save button calls setViewClick.
 */
public class LanguageSetActivity_ViewBinding implements Unbinder {
  private LanguageSetActivity target;

  private View saveView;

  @UiThread
  public LanguageSetActivity_ViewBinding(final LanguageSetActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the layout has no tv_save. The quoted text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'setViewClick'");
    saveView = view;
    // The debouncing listener ignores a click that comes while an earlier one is still pending, so
    // a quick double tap calls setViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops its reference to the activity held through target.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
