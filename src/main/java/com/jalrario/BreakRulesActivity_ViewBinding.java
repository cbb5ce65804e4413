/*
 * Assigns the title_left_image view, typed as FrameLayout, to BreakRulesActivity.backBtn and
 * clears it again in unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BreakRulesActivity_ViewBinding implements Unbinder {
  private BreakRulesActivity target;

  @UiThread
  public BreakRulesActivity_ViewBinding(BreakRulesActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.title_left_image, "field 'backBtn'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BreakRulesActivity target = this.target;
    // Unbinding twice throws because target was nulled the first time. After unbinding, backBtn is
    // null, and initWebView dereferences it, so binding has to run first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
  }
}
