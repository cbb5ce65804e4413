/*
 * Binds GlobleDialogActivity's four view fields to views in a layout and clears them again in
 * unbind, which may run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GlobleDialogActivity_ViewBinding implements Unbinder {
  private GlobleDialogActivity target;

  /**
   * Each lookup throws with its description when the id is missing or the view has another type.
   */
  @UiThread
  public GlobleDialogActivity_ViewBinding(GlobleDialogActivity target, View source) {
    this.target = target;

    target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'positiveBtn'", LinearLayout.class);
    target.textPositive = Utils.findRequiredViewAsType(source, R.id.text_positive, "field 'textPositive'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'contentView'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.msg_scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobleDialogActivity target = this.target;
    // target is nulled just below, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; no listener was set here, since the activity wires its own
    // click handler.
    target.positiveBtn = null;
    target.textPositive = null;
    target.contentView = null;
    target.mScrollView = null;
  }
}
