/*
 * Fills the activity's listView with the required view R.id.lv from the source view, and clears it
 * again on unbind.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RemoteContorlEngineHoldTimeActivity_ViewBinding implements Unbinder {
  private RemoteContorlEngineHoldTimeActivity target;

  @UiThread
  public RemoteContorlEngineHoldTimeActivity_ViewBinding(RemoteContorlEngineHoldTimeActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteContorlEngineHoldTimeActivity target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
