/*
 * Butter Knife view binding for RemoteControlSetting2: the constructor finds R.id.listview in the
 * source view and assigns it to mListView, and unbind clears that field.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RemoteControlSetting2_ViewBinding implements Unbinder {
  private RemoteControlSetting2 target;

  @UiThread
  public RemoteControlSetting2_ViewBinding(RemoteControlSetting2 target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlSetting2 target = this.target;
    // Since target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
