/*
 * Binds WarningSwitchSettingActivity's list view and save button to their layout views, and sends
 * button clicks to saveSetting through a debouncing listener. unbind clears those fields and
 * removes the click listener.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WarningSwitchSettingActivity_ViewBinding implements Unbinder {
  private WarningSwitchSettingActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewSaveBtn;

  @UiThread
  public WarningSwitchSettingActivity_ViewBinding(final WarningSwitchSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.switchListView = Utils.findRequiredViewAsType(source, R.id.lv_switch_btn, "field 'switchListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'saveBtn' and method 'saveSetting'");
    target.saveBtn = Utils.castView(view, R.id.btn_sure, "field 'saveBtn'", TextView.class);
    viewSaveBtn = view;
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
    WarningSwitchSettingActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchListView = null;
    target.saveBtn = null;

    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
  }
}
