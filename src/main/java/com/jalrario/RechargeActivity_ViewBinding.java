/*
 * Wires RechargeActivity's six display views from the layout and sends clicks on the recharge
 * button to its recharge method through a debouncing listener. The button is held only by this
 * binding, not by the target, so that unbind can remove its listener. unbind nulls the six view
 * fields and removes that listener, and it can be called only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  private View rechargeButton;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.daysView = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'daysView'", TextView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'historyView'", ListView.class);
    target.nodataView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'nodataView'", TextView.class);
    target.endtimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endtimeView'", TextView.class);
    View view;
    // Only a method is bound to btn_recharge, so the view is not cast or stored on the target.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'recharge'");
    rechargeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the final target, which is why unbind removes the
        // listener from the button.
        target.recharge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before the clean-up makes a second unbind throw the exception above.
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.daysView = null;
    target.historyView = null;
    target.nodataView = null;
    target.endtimeView = null;

    rechargeButton.setOnClickListener(null);
    rechargeButton = null;
  }
}
