/*
 * Fills RayMenu's four view fields from the inflated source and wires control_layout clicks to
 * onViewClick through a debouncing listener. unbind reverses both and can run only once.
 */
package com.jalrario.widget.arcmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.R;

public class RayMenu_ViewBinding implements Unbinder {
  private RayMenu target;

  private View viewControlLayout;

  @UiThread
  public RayMenu_ViewBinding(final RayMenu target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // the wrong type.
    target.mRayLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mRayLayout'", RayLayout.class);
    target.mainMoreControlView = Utils.findRequiredViewAsType(source, R.id.imv_main_more_contorl, "field 'mainMoreControlView'", ImageView.class);
    target.mainControlShowView = Utils.findRequiredViewAsType(source, R.id.imv_main_control_show, "field 'mainControlShowView'", ImageView.class);
    // One lookup serves both the controlView field and the click wiring. The view is kept in
    // viewControlLayout so unbind can detach its listener after the fields are nulled.
    view = Utils.findRequiredView(source, R.id.control_layout, "field 'controlView' and method 'onViewClick'");
    target.controlView = Utils.castView(view, R.id.control_layout, "field 'controlView'", FrameLayout.class);
    viewControlLayout = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RayMenu target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRayLayout = null;
    target.mainMoreControlView = null;
    target.mainControlShowView = null;
    target.controlView = null;

    // Removing the listener drops the view's reference back to the RayMenu target.
    viewControlLayout.setOnClickListener(null);
    viewControlLayout = null;
  }
}
