/*
 * Connects TimeAndMileageSettingActivity to its layout. The constructor finds the three views by
 * id and assigns them to the activity's fields. It also wires the time row and the save button to
 * nextTimeClick and save through debouncing click listeners. unbind undoes all of this once.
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

public class TimeAndMileageSettingActivity_ViewBinding implements Unbinder {
  private TimeAndMileageSettingActivity target;

  private View nextTimeView;

  private View saveView;

  @UiThread
  public TimeAndMileageSettingActivity_ViewBinding(final TimeAndMileageSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field or method if the view is missing or has the
    // wrong type.
    target.timeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeView'", TextView.class);
    target.mileageView = Utils.findRequiredViewAsType(source, R.id.et_mileage, "field 'mileageView'", EditText.class);
    target.maintainInfoView = Utils.findRequiredViewAsType(source, R.id.tv_maintain_info, "field 'maintainInfoView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_next_time, "method 'nextTimeClick'");
    nextTimeView = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled one, which adds to
    // the activity's own double-click checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeAndMileageSettingActivity target = this.target;
    // Because target is set to null on the first call, any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.mileageView = null;
    target.maintainInfoView = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    nextTimeView.setOnClickListener(null);
    nextTimeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
