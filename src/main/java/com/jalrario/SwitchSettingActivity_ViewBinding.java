/*
 * Finds the save button of SwitchSettingActivity in the given root view and forwards its clicks to
 * setViewClick through a DebouncingOnClickListener. unbind removes that listener again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SwitchSettingActivity_ViewBinding implements Unbinder {
  private SwitchSettingActivity target;

  private View saveView;

  @UiThread
  public SwitchSettingActivity_ViewBinding(final SwitchSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'setViewClick'");
    saveView = view;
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
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
