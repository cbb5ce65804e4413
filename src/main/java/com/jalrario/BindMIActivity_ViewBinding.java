/*
 * Connects the activity's three views by id and turns clicks on the get-code button into calls to
 * getCodeButtonClick, through a debouncing listener that ignores rapid repeat taps. The button
 * view is also kept in this object so that unbind can remove its listener. unbind clears the
 * activity's view fields and forgets the target, so a second unbind throws.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindMIActivity_ViewBinding implements Unbinder {
  private BindMIActivity target;

  private View codeButtonView;

  @UiThread
  public BindMIActivity_ViewBinding(final BindMIActivity target, View source) {
    this.target = target;

    View view;
    target.bindTimeView = Utils.findRequiredViewAsType(source, R.id.tv_bind_time, "field 'bindTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'getCodeButton' and method 'getCodeButtonClick'");
    target.getCodeButton = Utils.castView(view, R.id.btn_get_code, "field 'getCodeButton'", TextView.class);
    // Kept so unbind can detach the listener, which refers back to the activity.
    codeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCodeButtonClick();
      }
    });
    target.codeView = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'codeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindMIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindTimeView = null;
    target.getCodeButton = null;
    target.codeView = null;

    // Removing the listener stops the button from keeping the unbound activity reachable.
    codeButtonView.setOnClickListener(null);
    codeButtonView = null;
  }
}
