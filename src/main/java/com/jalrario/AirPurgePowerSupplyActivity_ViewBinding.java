/*
 * Fills the activity's listView from the R.id.lv view inside source when constructed, and clears
 * it again on unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AirPurgePowerSupplyActivity_ViewBinding implements Unbinder {
  private AirPurgePowerSupplyActivity target;

  @UiThread
  public AirPurgePowerSupplyActivity_ViewBinding(AirPurgePowerSupplyActivity target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirPurgePowerSupplyActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
