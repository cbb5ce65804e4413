/*
 * Butter Knife view binding for RemoteControlSetting: the constructor finds R.id.listview in the
 * source view and assigns it to mListView, and unbind clears it.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RemoteControlSetting_ViewBinding implements Unbinder {
  private RemoteControlSetting target;

  @UiThread
  public RemoteControlSetting_ViewBinding(RemoteControlSetting target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlSetting target = this.target;
    // Because the first call sets target to null, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
