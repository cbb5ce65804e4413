/*
 * Looks up the FrameLayout and ImageView fields of StatusWarningActivity by view ID in the given
 * root view, and sets them back to null on unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StatusWarningActivity_ViewBinding implements Unbinder {
  private StatusWarningActivity target;

  @UiThread
  public StatusWarningActivity_ViewBinding(StatusWarningActivity target, View source) {
    this.target = target;

    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.title3_image, "field 'settingLayout'", FrameLayout.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.share_result_image, "field 'settingView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusWarningActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingLayout = null;
    target.settingView = null;
  }
}
