/*
 * Binds the alarm ListView and its empty-state TextView from source into the activity by id, and
 * nulls both in unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlarmListActivity_ViewBinding implements Unbinder {
  private AlarmListActivity target;

  @UiThread
  public AlarmListActivity_ViewBinding(AlarmListActivity target, View source) {
    this.target = target;

    target.alarmListView = Utils.findRequiredViewAsType(source, R.id.list_alarm, "field 'alarmListView'", ListView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'noDataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmListActivity target = this.target;
    // Throws on a repeated unbind because the first call already cleared target, so the fields are
    // nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarmListView = null;
    target.noDataView = null;
  }
}
