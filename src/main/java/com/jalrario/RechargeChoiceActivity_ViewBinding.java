/*
 * Connects RechargeChoiceActivity's annotated fields and click methods to the views inside a given
 * root view. The constructor looks up each required view by id, assigns it to the activity, and
 * routes clicks on rl_type and btn_recharge through debouncing listeners to showPayType and
 * charge. Those two views are kept so that unbind can detach their listeners. unbind clears every
 * bound field and may run only once.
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

public class RechargeChoiceActivity_ViewBinding implements Unbinder {
  private RechargeChoiceActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the package row.
   */
  private View payTypeView;

  private View rechargeView;

  @UiThread
  public RechargeChoiceActivity_ViewBinding(final RechargeChoiceActivity target, View source) {
    this.target = target;

    View view;
    // The lookup helpers fail, naming the given field, if an id is missing from the layout or has
    // the wrong view type.
    target.chargeListView = Utils.findRequiredViewAsType(source, R.id.charge_list, "field 'chargeListView'", JalrarioListView.class);
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'payTypeLayoout' and method 'showPayType'");
    target.payTypeLayoout = Utils.castView(view, R.id.rl_type, "field 'payTypeLayoout'", RelativeLayout.class);
    payTypeView = view;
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
    rechargeView = view;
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
    RechargeChoiceActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chargeListView = null;
    target.payTypeLayoout = null;
    target.nameView = null;
    target.moneyView = null;
    target.tipsView = null;
    target.carNumView = null;

    payTypeView.setOnClickListener(null);
    payTypeView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
