/*
 * Connects RemoteLookForCarActivity's fields to the views of its layout through ButterKnife's
 * Utils helpers, and routes debounced clicks on the look image to setViewClick. Only the look
 * image's view is kept, so unbind() can detach its listener after nulling the fields; unbind() may
 * run once per binding.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteLookForCarActivity_ViewBinding implements Unbinder {
  private RemoteLookForCarActivity target;

  private View lookView;

  @UiThread
  public RemoteLookForCarActivity_ViewBinding(RemoteLookForCarActivity target, View source) {
    this.target = target;

    View view;
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    // One lookup serves both the look field and the click handler, which is why the description
    // names both; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.imv_look, "field 'look' and method 'setViewClick'");
    target.look = Utils.castView(view, R.id.imv_look, "field 'look'", ImageView.class);
    lookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.carLook = Utils.findRequiredViewAsType(source, R.id.tv_car_look, "field 'carLook'", TextView.class);
    target.sendSuccess = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'sendSuccess'", TextView.class);
    target.remidView = Utils.findRequiredViewAsType(source, R.id.rl_remind, "field 'remidView'", RelativeLayout.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.iv_look_anim, "field 'animView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteLookForCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind() throws instead of repeating the release.
    this.target = null;

    target.carNum = null;
    target.look = null;
    target.carLook = null;
    target.sendSuccess = null;
    target.remidView = null;
    target.animView = null;

    // The listener reaches the activity through the constructor's target parameter, so removing it
    // drops that reference.
    lookView.setOnClickListener(null);
    lookView = null;
  }
}
