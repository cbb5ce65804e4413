/*
 * Finds AirQualityUpgradeActivity's current-value text and line chart in the given root view and
 * puts them into the activity's fields. unbind clears those fields again.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

public class AirQualityUpgradeActivity_ViewBinding implements Unbinder {
  private AirQualityUpgradeActivity target;

  @UiThread
  public AirQualityUpgradeActivity_ViewBinding(AirQualityUpgradeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when tv_current_value is missing or is not a TextView. The
    // quoted text names the field in that error.
    target.currentValue = Utils.findRequiredViewAsType(source, R.id.tv_current_value, "field 'currentValue'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mChart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirQualityUpgradeActivity target = this.target;
    // Calling unbind twice fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind sees null and throws.
    this.target = null;

    target.currentValue = null;
    target.mChart = null;
  }
}
