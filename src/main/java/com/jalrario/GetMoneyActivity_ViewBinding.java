/*
 * Connects GetMoneyActivity's annotated fields and click handler to the views of a layout. The
 * constructor looks up seven required views and stores them in the activity's fields. It then
 * wires three more views to viewOnclick through debouncing listeners, keeping those views so
 * unbind can detach them. unbind works once: it clears the fields and listeners and throws if
 * called again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GetMoneyActivity_ViewBinding implements Unbinder {
  private GetMoneyActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on them.
   */
  private View viewTips2;
  private View viewApply;
  private View viewApplyLog;

  /**
   * Each findRequired call fails with its description string when the id is missing or the view
   * has the wrong type, so a layout lacking one of these views cannot be bound.
   */
  @UiThread
  public GetMoneyActivity_ViewBinding(final GetMoneyActivity target, View source) {
    this.target = target;

    View view;
    target.moneyView = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'moneyView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameView'", EditText.class);
    target.bankNameView = Utils.findRequiredViewAsType(source, R.id.et_bank_name, "field 'bankNameView'", EditText.class);
    target.cardNumView = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'cardNumView'", EditText.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.et_bank_address, "field 'addressView'", EditText.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'phoneView'", EditText.class);
    target.applyView = Utils.findRequiredViewAsType(source, R.id.et_apply, "field 'applyView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_tips2, "method 'viewOnclick'");
    viewTips2 = view;
    // The debouncing listener passes each accepted click to the same viewOnclick, which switches
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'viewOnclick'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply_log, "method 'viewOnclick'");
    viewApplyLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetMoneyActivity target = this.target;
    // A second unbind throws here, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyView = null;
    target.nameView = null;
    target.bankNameView = null;
    target.cardNumView = null;
    target.addressView = null;
    target.phoneView = null;
    target.applyView = null;

    viewTips2.setOnClickListener(null);
    viewTips2 = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
    viewApplyLog.setOnClickListener(null);
    viewApplyLog = null;
  }
}
