/*
 * Finds each widget of the tire pressure settings screen inside a given root view and stores it in
 * the matching field of a TirePressureExamSettingActivity, then clears all those fields again on
 * unbind. The constructor does every lookup at once and keeps the activity in target. unbind uses
 * that same reference, so it must come after construction and may run only once per instance.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrario.widget.SeekBarIndicated;
import com.jalrario.widget.SwitchView;

public class TirePressureExamSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null afterwards is how unbind tells that
   * the bindings were already cleared.
   */
  private TirePressureExamSettingActivity target;

  /**
   * source is the view searched for every id, normally the activity's content view, and lookups
   * happen only on the UI thread.
   */
  @UiThread
  public TirePressureExamSettingActivity_ViewBinding(TirePressureExamSettingActivity target,
      View source) {
    // Stored before the lookups, so the instance still points at the activity if a lookup later
    // throws.
    this.target = target;

    // Each required lookup fails with an exception if the id is missing from source or the view is
    // not of the given class; the quoted text names the field in that message. Fields assigned
    // before a failing lookup stay set.
    target.tvTpesPressureUnitLeft = Utils.findRequiredViewAsType(source, R.id.tv_tpes_pressure_unit_left, "field 'tvTpesPressureUnitLeft'", TextView.class);
    target.tvTpesPressureUnitMiddle = Utils.findRequiredViewAsType(source, R.id.tv_tpes_pressure_unit_middle, "field 'tvTpesPressureUnitMiddle'", TextView.class);
    target.tvTpesPressureUnitRight = Utils.findRequiredViewAsType(source, R.id.tv_tpes_pressure_unit_right, "field 'tvTpesPressureUnitRight'", TextView.class);
    target.tvTpesTemperatureUnitLeft = Utils.findRequiredViewAsType(source, R.id.tv_tpes_temperature_unit_left, "field 'tvTpesTemperatureUnitLeft'", TextView.class);
    target.tvTpesTemperatureUnitRight = Utils.findRequiredViewAsType(source, R.id.tv_tpes_temperature_unit_right, "field 'tvTpesTemperatureUnitRight'", TextView.class);
    target.svTpesAlertNotify = Utils.findRequiredViewAsType(source, R.id.sv_tpes_alert_notify, "field 'svTpesAlertNotify'", SwitchView.class);
    target.svTpesInsideCarAlertSpeech = Utils.findRequiredViewAsType(source, R.id.sv_tpes_inside_car_alert_speech, "field 'svTpesInsideCarAlertSpeech'", SwitchView.class);
    // Five seek bars, one unsuffixed id and ids ending 1 to 4; every one is bound separately, so
    // adding a sixth needs its own line here and in unbind.
    target.mSeekBarIndicated = Utils.findRequiredViewAsType(source, R.id.mSeekBarIndicated, "field 'mSeekBarIndicated'", SeekBarIndicated.class);
    target.mSeekBarIndicated1 = Utils.findRequiredViewAsType(source, R.id.mSeekBarIndicated1, "field 'mSeekBarIndicated1'", SeekBarIndicated.class);
    target.mSeekBarIndicated2 = Utils.findRequiredViewAsType(source, R.id.mSeekBarIndicated2, "field 'mSeekBarIndicated2'", SeekBarIndicated.class);
    target.mSeekBarIndicated3 = Utils.findRequiredViewAsType(source, R.id.mSeekBarIndicated3, "field 'mSeekBarIndicated3'", SeekBarIndicated.class);
    target.mSeekBarIndicated4 = Utils.findRequiredViewAsType(source, R.id.mSeekBarIndicated4, "field 'mSeekBarIndicated4'", SeekBarIndicated.class);
    target.tvTpesConfirm = Utils.findRequiredViewAsType(source, R.id.tv_tpes_confirm, "field 'tvTpesConfirm'", TextView.class);
    target.tvBackToDefault = Utils.findRequiredViewAsType(source, R.id.tv_back_to_default, "field 'tvBackToDefault'", TextView.class);
    target.tvTpesTempAlertBottom = Utils.findRequiredViewAsType(source, R.id.tv_tpes_temp_alert_bottom, "field 'tvTpesTempAlertBottom'", TextView.class);
    target.tvTpesTempAlertTop = Utils.findRequiredViewAsType(source, R.id.tv_tpes_temp_alert_top, "field 'tvTpesTempAlertTop'", TextView.class);
    // Pressure scale labels come in bottom and top pairs: unsuffixed, then suffixes 1, 2 and 3,
    // giving eight text views.
    target.tvtpesPressureScaleBottom = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_bottom, "field 'tvtpesPressureScaleBottom'", TextView.class);
    target.tvtpesPressureScaleTop = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_top, "field 'tvtpesPressureScaleTop'", TextView.class);
    target.tvtpesPressureScaleBottom1 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_bottom1, "field 'tvtpesPressureScaleBottom1'", TextView.class);
    target.tvtpesPressureScaleTop1 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_top1, "field 'tvtpesPressureScaleTop1'", TextView.class);
    target.tvtpesPressureScaleBottom2 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_bottom2, "field 'tvtpesPressureScaleBottom2'", TextView.class);
    target.tvtpesPressureScaleTop2 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_top2, "field 'tvtpesPressureScaleTop2'", TextView.class);
    target.tvtpesPressureScaleBottom3 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_bottom3, "field 'tvtpesPressureScaleBottom3'", TextView.class);
    target.tvtpesPressureScaleTop3 = Utils.findRequiredViewAsType(source, R.id.tvtpes_pressure_scale_top3, "field 'tvtpesPressureScaleTop3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable after the field below is cleared.
    TirePressureExamSettingActivity target = this.target;
    // A second unbind call throws here instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call on this instance hits the check above.
    this.target = null;

    // Every view field bound in the constructor is nulled, so the activity no longer holds the
    // views. Activity code must not use these fields after unbind.
    target.tvTpesPressureUnitLeft = null;
    target.tvTpesPressureUnitMiddle = null;
    target.tvTpesPressureUnitRight = null;
    target.tvTpesTemperatureUnitLeft = null;
    target.tvTpesTemperatureUnitRight = null;
    target.svTpesAlertNotify = null;
    target.svTpesInsideCarAlertSpeech = null;
    target.mSeekBarIndicated = null;
    target.mSeekBarIndicated1 = null;
    target.mSeekBarIndicated2 = null;
    target.mSeekBarIndicated3 = null;
    target.mSeekBarIndicated4 = null;
    target.tvTpesConfirm = null;
    target.tvBackToDefault = null;
    target.tvTpesTempAlertBottom = null;
    target.tvTpesTempAlertTop = null;
    // The scale labels are cleared in the same bottom and top order they were bound in, keeping
    // this list in line with the constructor.
    target.tvtpesPressureScaleBottom = null;
    target.tvtpesPressureScaleTop = null;
    target.tvtpesPressureScaleBottom1 = null;
    target.tvtpesPressureScaleTop1 = null;
    target.tvtpesPressureScaleBottom2 = null;
    target.tvtpesPressureScaleTop2 = null;
    target.tvtpesPressureScaleBottom3 = null;
    target.tvtpesPressureScaleTop3 = null;
  }
}
