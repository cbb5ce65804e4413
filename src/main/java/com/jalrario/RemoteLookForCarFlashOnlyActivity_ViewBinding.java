/*
 * Wires the activity's views for ButterKnife. The constructor looks up each required view by id,
 * casts it into the activity's field, and routes clicks on the flash view to setViewClick through
 * a debouncing listener. unbind clears every field and that listener, and a second unbind throws
 * IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteLookForCarFlashOnlyActivity_ViewBinding implements Unbinder {
  private RemoteLookForCarFlashOnlyActivity target;

  /**
   * Kept so unbind can remove the click listener attached to it.
   */
  private View imvView;

  @UiThread
  public RemoteLookForCarFlashOnlyActivity_ViewBinding(RemoteLookForCarFlashOnlyActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the message names the field
    // and the method that need it.
    view = Utils.findRequiredView(source, R.id.imv_look_flash, "field 'imvLookFlash' and method 'setViewClick'");
    target.imvLookFlash = Utils.castView(view, R.id.imv_look_flash, "field 'imvLookFlash'", TextView.class);
    imvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.carLook = Utils.findRequiredViewAsType(source, R.id.tv_car_look, "field 'carLook'", TextView.class);
    target.sendSuccess = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'sendSuccess'", TextView.class);
    target.remidView = Utils.findRequiredViewAsType(source, R.id.rl_remind, "field 'remidView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteLookForCarFlashOnlyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the check above.
    this.target = null;

    target.imvLookFlash = null;
    target.carNum = null;
    target.carLook = null;
    target.sendSuccess = null;
    target.remidView = null;

    imvView.setOnClickListener(null);
    imvView = null;
  }
}
