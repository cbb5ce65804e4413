/*
 * Binds the current-value text and the line chart of AirQualityUpgradeActivity by resource id,
 * with the finder failing if either view is missing, and clears both fields again on unbind.
 */
package com.jalrario;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;

public class AirQualityUpgradeActivity$$ViewBinder<T extends AirQualityUpgradeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_current_value, "field 'currentValue'");
    target.currentValue = finder.castView(view, R.id.tv_current_value, "field 'currentValue'");
    view = finder.findRequiredView(source, R.id.lineChart, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.lineChart, "field 'mChart'");
  }

  /**
   * Drops both view references so the activity keeps no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.currentValue = null;
    target.mChart = null;
  }
}
