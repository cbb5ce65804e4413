/*
 * Connects RechargeBuyActivity's @BindView fields and @OnClick methods to its layout. The
 * constructor looks up each required view in source by id and assigns it to the target's field. It
 * also gives rl_type and btn_recharge debounced click listeners that call showPayType and charge.
 * unbind reverses all of this.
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

import com.jalrario.widget.JalrarioListView;

public class RechargeBuyActivity_ViewBinding implements Unbinder {
  private RechargeBuyActivity target;

  /**
   * Holds the rl_type view so unbind can detach its click listener.
   */
  private View view2131231625;

  /**
   * Holds the btn_recharge view so unbind can detach its click listener.
   */
  private View view2131230820;

  @UiThread
  public RechargeBuyActivity_ViewBinding(final RechargeBuyActivity target, View source) {
    this.target = target;

    View view;
    target.chargeListView = Utils.findRequiredViewAsType(source, R.id.charge_list, "field 'chargeListView'", JalrarioListView.class);
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'payTypeLayoout' and method 'showPayType'");
    target.payTypeLayoout = Utils.castView(view, R.id.rl_type, "field 'payTypeLayoout'", RelativeLayout.class);
    view2131231625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPayType();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_selected_type_name, "field 'nameView'", TextView.class);
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.tv_real_money, "field 'moneyView'", TextView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tipsView'", TextView.class);
    target.carNumView = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNumView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'charge'");
    view2131230820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.charge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first one set target to null. Clearing the fields and
    // listeners drops the view references held by the activity and by this binding.
    RechargeBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chargeListView = null;
    target.payTypeLayoout = null;
    target.nameView = null;
    target.moneyView = null;
    target.tipsView = null;
    target.carNumView = null;

    view2131231625.setOnClickListener(null);
    view2131231625 = null;
    view2131230820.setOnClickListener(null);
    view2131230820 = null;
  }
}
