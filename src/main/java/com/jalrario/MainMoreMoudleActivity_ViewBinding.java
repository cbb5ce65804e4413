/*
 * Binds MainMoreMoudleActivity's three views from a root view by id and clears them again on
 * unbind. The constructor must run before the activity reads topModule, bottomModule or titleView.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainMoreMoudleActivity_ViewBinding implements Unbinder {
  private MainMoreMoudleActivity target;

  @UiThread
  public MainMoreMoudleActivity_ViewBinding(MainMoreMoudleActivity target, View source) {
    this.target = target;

    // These lookups throw if the id is missing or the view has another type, naming the field in
    // the message.
    target.topModule = Utils.findRequiredViewAsType(source, R.id.gv_normal_module, "field 'topModule'", GridView.class);
    target.bottomModule = Utils.findRequiredViewAsType(source, R.id.gv_import_module, "field 'bottomModule'", GridView.class);
    target.titleView = Utils.findRequiredView(source, R.id.titlebar, "field 'titleView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMoreMoudleActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topModule = null;
    target.bottomModule = null;
    target.titleView = null;
  }
}
