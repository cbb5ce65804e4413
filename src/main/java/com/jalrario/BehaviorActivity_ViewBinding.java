/*
 * Finds the day and month tab views and the behaviour list by id in the source view and stores
 * them in the activity's fields. The constructor does the lookups, and unbind clears the fields.
 * The target is forgotten on unbind, so a second call throws.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BehaviorActivity_ViewBinding implements Unbinder {
  private BehaviorActivity target;

  @UiThread
  public BehaviorActivity_ViewBinding(BehaviorActivity target, View source) {
    this.target = target;

    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_behavior, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BehaviorActivity target = this.target;
    // The target being null means unbind already ran, so repeating it is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.month = null;
    target.listView = null;
  }
}
