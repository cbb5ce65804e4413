/*
 * Butter Knife binder for AirPurgeActivity. The constructor stores seven required views into the
 * target's fields and routes clicks on btn_open and btn_close to target.setViewClick through
 * debouncing listeners. unbind nulls those fields and detaches both listeners, and it throws if
 * called twice.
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

public class AirPurgeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as cleared.
   */
  private AirPurgeActivity target;

  /**
   * The buttons have no field on the target, so their views are held here for unbind to detach.
   */
  private View btnOpenView;

  private View btnCloseView;

  @UiThread
  public AirPurgeActivity_ViewBinding(final AirPurgeActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws, with the quoted field name in the message.
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.tvCarNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'tvCarNum'", TextView.class);
    target.rlSet = Utils.findRequiredViewAsType(source, R.id.rl_set, "field 'rlSet'", RelativeLayout.class);
    target.flabellum = Utils.findRequiredViewAsType(source, R.id.imv_flabellum, "field 'flabellum'", ImageView.class);
    target.imvSwitch = Utils.findRequiredViewAsType(source, R.id.imv_switch, "field 'imvSwitch'", ImageView.class);
    target.rlMt = Utils.findRequiredViewAsType(source, R.id.rl_mt, "field 'rlMt'", RelativeLayout.class);
    target.leafArea = Utils.findRequiredViewAsType(source, R.id.rl_leafarea, "field 'leafArea'", RelativeLayout.class);
    // Bound only for its click; setViewClick tells open from close by view id.
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'setViewClick'");
    btnOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'setViewClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AirPurgeActivity target = this.target;
    // A second unbind fails here before anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.tvCarNum = null;
    target.rlSet = null;
    target.flabellum = null;
    target.imvSwitch = null;
    target.rlMt = null;
    target.leafArea = null;

    // The listeners are removed last, through the views held by this binder.
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
