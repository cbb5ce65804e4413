/*
 * Connects the four view fields of RemoteStartGridViewActivity to views found by id in a source
 * view, and sets them back to null when unbound.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RemoteStartGridViewActivity_ViewBinding implements Unbinder {
  private RemoteStartGridViewActivity target;

  @UiThread
  public RemoteStartGridViewActivity_ViewBinding(RemoteStartGridViewActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and be of the given class; the quoted field name
    // appears in the error when it is not.
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.carHouBieXiang = Utils.findRequiredViewAsType(source, R.id.car_hou, "field 'carHouBieXiang'", ImageView.class);
    target.carLayout = Utils.findRequiredViewAsType(source, R.id.carLayout, "field 'carLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteStartGridViewActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.carHouBieXiang = null;
    target.carLayout = null;
  }
}
