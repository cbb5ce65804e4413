/*
 * Wires the seven toggle buttons of NaviSetingActivity to their views in the given layout and
 * clears them again. The constructor runs on the UI thread with the inflated layout as source, and
 * each lookup throws if its id is absent or the view is not a ToggleButton. After unbind every
 * field is null, so the activity must not touch them from then on.
 */
package com.telsano.navipoi.gaode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrario.R;

/**
 * Assigns each toggle field from its view id. A layout without the id fails at bind time,
 * and the description string names the field in that error.
 */
public class NaviSetingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind; null means the bindings are already cleared.
   */
  private NaviSetingActivity target;

  @UiThread
  public NaviSetingActivity_ViewBinding(NaviSetingActivity target, View source) {
    this.target = target;

    // Lookups run in field order, so the first missing id stops binding and the later fields stay
    // unset.
    target.nightBtn = Utils.findRequiredViewAsType(source, R.id.btn_night_mode, "field 'nightBtn'", ToggleButton.class);
    target.trafficBtn = Utils.findRequiredViewAsType(source, R.id.btn_traffic_light, "field 'trafficBtn'", ToggleButton.class);
    target.accordBtn = Utils.findRequiredViewAsType(source, R.id.btn_according, "field 'accordBtn'", ToggleButton.class);
    target.camerasBtn = Utils.findRequiredViewAsType(source, R.id.btn_cameras, "field 'camerasBtn'", ToggleButton.class);
    target.screenonBtn = Utils.findRequiredViewAsType(source, R.id.btn_screen_on, "field 'screenonBtn'", ToggleButton.class);
    target.inforBtn = Utils.findRequiredViewAsType(source, R.id.btn_information_on, "field 'inforBtn'", ToggleButton.class);
    target.wifiBtn = Utils.findRequiredViewAsType(source, R.id.btn_wifi, "field 'wifiBtn'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NaviSetingActivity target = this.target;
    // Because target is set to null just after this check, a second unbind reaches it and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nightBtn = null;
    target.trafficBtn = null;
    target.accordBtn = null;
    target.camerasBtn = null;
    target.screenonBtn = null;
    target.inforBtn = null;
    target.wifiBtn = null;
  }
}
