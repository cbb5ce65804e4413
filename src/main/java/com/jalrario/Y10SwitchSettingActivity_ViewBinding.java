/*
 * Wires Y10SwitchSettingActivity to its layout: it sets the list view field and makes a click on
 * btn_sure call saveSetting. unbind clears the field and the click listener, and a second unbind
 * throws.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Y10SwitchSettingActivity_ViewBinding implements Unbinder {
  private Y10SwitchSettingActivity target;

  private View saveButton;

  @UiThread
  public Y10SwitchSettingActivity_ViewBinding(final Y10SwitchSettingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the layout has no lv_switch_btn view, so the layout and this binding
    // must stay in step.
    target.switchListView = Utils.findRequiredViewAsType(source, R.id.lv_switch_btn, "field 'switchListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'saveSetting'");
    saveButton = view;
    // Rapid repeat taps are ignored, so a double tap does not send two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Y10SwitchSettingActivity target = this.target;
    // target is nulled below, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchListView = null;

    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
