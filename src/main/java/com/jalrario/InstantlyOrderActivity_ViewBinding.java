/*
 * Fills the two view fields of InstantlyOrderActivity from a root view and clears them again; the
 * constructor requires each id to exist, and unbind nulls the fields and throws if called a second
 * time.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InstantlyOrderActivity_ViewBinding implements Unbinder {
  private InstantlyOrderActivity target;

  @UiThread
  public InstantlyOrderActivity_ViewBinding(InstantlyOrderActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.selectLine = Utils.findRequiredView(source, R.id.select_time_line, "field 'selectLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InstantlyOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.selectLine = null;
  }
}
