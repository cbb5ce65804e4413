/*
 * Fills four view fields of RemoteCarStateReadeActivity (logo, car number, the car_hou image and
 * carLayout) from the source view by id, each checked for presence and type; no click handlers are
 * wired. unbind nulls those fields and the target, and throws IllegalStateException on a second
 * call.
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

public class RemoteCarStateReadeActivity_ViewBinding implements Unbinder {
  private RemoteCarStateReadeActivity target;

  @UiThread
  public RemoteCarStateReadeActivity_ViewBinding(RemoteCarStateReadeActivity target,
      View source) {
    this.target = target;

    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.carHouBieXiang = Utils.findRequiredViewAsType(source, R.id.car_hou, "field 'carHouBieXiang'", ImageView.class);
    target.carLayout = Utils.findRequiredViewAsType(source, R.id.carLayout, "field 'carLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteCarStateReadeActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.carHouBieXiang = null;
    target.carLayout = null;
  }
}
