/*
 * Binds each annotated view field of PaidServiceActivity to its view in the given source and sends
 * recharge button clicks to onViewClick through a debouncing listener. unbind nulls those fields,
 * removes the click listener and can run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaidServiceActivity_ViewBinding implements Unbinder {
  private PaidServiceActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View rechargeView;

  @UiThread
  public PaidServiceActivity_ViewBinding(final PaidServiceActivity target, View source) {
    this.target = target;

    View view;
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.daysView = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'daysView'", TextView.class);
    target.gvBuyView = Utils.findRequiredViewAsType(source, R.id.gv_buy, "field 'gvBuyView'", GridView.class);
    target.historyView = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'historyView'", ListView.class);
    target.nodataView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'nodataView'", TextView.class);
    target.endtimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endtimeView'", TextView.class);
    // Throws if the layout has no such view, so a missing recharge button fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClick'");
    rechargeView = view;
    // Repeated taps in quick succession reach onViewClick only once, so a double tap does not open
    // two recharge screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaidServiceActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.daysView = null;
    target.gvBuyView = null;
    target.historyView = null;
    target.nodataView = null;
    target.endtimeView = null;

    // Removing the listener drops the click path into the activity held by the anonymous listener.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
