package com.telsano.navipoi.gaode;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrario.R;

/**
 * Assigns each toggle field from its view id. findRequiredView throws if the layout lacks the id,
 * and the description string names the field in that error.
 */
public class NaviSetingActivity$$ViewBinder<T extends NaviSetingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_night_mode, "field 'nightBtn'");
    target.nightBtn = finder.castView(view, R.id.btn_night_mode, "field 'nightBtn'");
    view = finder.findRequiredView(source, R.id.btn_traffic_light, "field 'trafficBtn'");
    target.trafficBtn = finder.castView(view, R.id.btn_traffic_light, "field 'trafficBtn'");
    view = finder.findRequiredView(source, R.id.btn_according, "field 'accordBtn'");
    target.accordBtn = finder.castView(view, R.id.btn_according, "field 'accordBtn'");
    view = finder.findRequiredView(source, R.id.btn_cameras, "field 'camerasBtn'");
    target.camerasBtn = finder.castView(view, R.id.btn_cameras, "field 'camerasBtn'");
    view = finder.findRequiredView(source, R.id.btn_screen_on, "field 'screenonBtn'");
    target.screenonBtn = finder.castView(view, R.id.btn_screen_on, "field 'screenonBtn'");
    view = finder.findRequiredView(source, R.id.btn_information_on, "field 'inforBtn'");
    target.inforBtn = finder.castView(view, R.id.btn_information_on, "field 'inforBtn'");
    view = finder.findRequiredView(source, R.id.btn_wifi, "field 'wifiBtn'");
    target.wifiBtn = finder.castView(view, R.id.btn_wifi, "field 'wifiBtn'");
  }

  /**
   * Clears every bound field; after this, code touching the toggles sees null.
   */
  @Override public void unbind(T target) {
    target.nightBtn = null;
    target.trafficBtn = null;
    target.accordBtn = null;
    target.camerasBtn = null;
    target.screenonBtn = null;
    target.inforBtn = null;
    target.wifiBtn = null;
  }
}
