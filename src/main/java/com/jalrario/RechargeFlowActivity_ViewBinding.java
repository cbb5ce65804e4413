/*
 * Wires a RechargeFlowActivity's layout views into its fields and click handlers, and later undoes
 * that wiring. The constructor looks up each required view under the source view, casts it and
 * stores it on the target. For the two tabs and the recharge button it installs debounced
 * listeners that forward to the target's tabClick or recharge. Those three clickable views are
 * also kept in this object's own fields so that unbind can detach their listeners. unbind must
 * follow the constructor and may run only once; afterwards the target's view fields are null.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RechargeFlowActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings were already cleared.
   */
  private RechargeFlowActivity target;

  private View leftTabView;

  private View rightTabView;

  private View rechargeView;

  @UiThread
  public RechargeFlowActivity_ViewBinding(final RechargeFlowActivity target, View source) {
    this.target = target;

    View view;
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    // This view is needed both as the leftTab field and as a click source, so it is looked up once
    // as a plain View and then cast.
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'leftTab' and method 'tabClick'");
    target.leftTab = Utils.castView(view, R.id.tv_left, "field 'leftTab'", TextView.class);
    leftTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both tabs call the same tabClick and pass the clicked view, which is how the target can
        // tell the left tab from the right one.
        target.tabClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'rightTab' and method 'tabClick'");
    target.rightTab = Utils.castView(view, R.id.tv_right, "field 'rightTab'", TextView.class);
    rightTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tabClick(clicked);
      }
    });
    target.residueFlowView = Utils.findRequiredViewAsType(source, R.id.tv_residue, "field 'residueFlowView'", TextView.class);
    target.totalFlowView = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'totalFlowView'", TextView.class);
    target.endTimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endTimeView'", TextView.class);
    // The recharge button is never stored on the target; it is kept only in rechargeView so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'recharge'");
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recharge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeFlowActivity target = this.target;
    // A second unbind fails here, because the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.leftTab = null;
    target.rightTab = null;
    target.residueFlowView = null;
    target.totalFlowView = null;
    target.endTimeView = null;

    // The anonymous listeners capture the final target parameter, so clearing them drops the
    // views' references to the activity.
    leftTabView.setOnClickListener(null);
    leftTabView = null;
    rightTabView.setOnClickListener(null);
    rightTabView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
