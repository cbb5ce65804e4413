/*
 * Looks up the name TextView and the toggle button by id in source and assigns them to the
 * activity's fields; unbind sets both back to null.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlarmDetailsActivity_ViewBinding implements Unbinder {
  private AlarmDetailsActivity target;

  @UiThread
  public AlarmDetailsActivity_ViewBinding(AlarmDetailsActivity target, View source) {
    this.target = target;

    target.alarmNameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'alarmNameView'", TextView.class);
    target.mTogBtn = Utils.findRequiredViewAsType(source, R.id.mTogBtn, "field 'mTogBtn'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDetailsActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmNameView = null;
    target.mTogBtn = null;
  }
}
