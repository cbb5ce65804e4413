/*
 * Connects PhysicalExaminationHistoryActivity to its layout. The constructor looks up six required
 * views by id, stores them in the activity's fields, and attaches a debounced listener to the
 * calendar button that calls gotoCarCalender. unbind clears those fields and the listener; it can
 * run once, and a second call throws.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhysicalExaminationHistoryActivity_ViewBinding implements Unbinder {
  private PhysicalExaminationHistoryActivity target;

  /**
   * Kept so unbind can detach the click listener from the calendar button.
   */
  private View carCalenderView;

  @UiThread
  public PhysicalExaminationHistoryActivity_ViewBinding(final PhysicalExaminationHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.checkResultHeader = Utils.findRequiredViewAsType(source, R.id.rl_check_result_header, "field 'checkResultHeader'", RelativeLayout.class);
    // btn_calibration is bound as a RelativeLayout, the same view the activity also finds by id to
    // enable and to handle clicks.
    target.calibrationLayout = Utils.findRequiredViewAsType(source, R.id.btn_calibration, "field 'calibrationLayout'", RelativeLayout.class);
    target.line1View = Utils.findRequiredViewAsType(source, R.id.iv_line1, "field 'line1View'", ImageView.class);
    target.bgView = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'bgView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_car_calender, "method 'gotoCarCalender'");
    carCalenderView = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the first one is handled, so
    // a quick double tap opens the calendar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoCarCalender();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhysicalExaminationHistoryActivity target = this.target;
    // Clearing target first makes any repeated unbind fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvLogo = null;
    target.carNum = null;
    target.checkResultHeader = null;
    target.calibrationLayout = null;
    target.line1View = null;
    target.bgView = null;

    carCalenderView.setOnClickListener(null);
    carCalenderView = null;
  }
}
