/*
 * Connects DeviceActivity's annotated members to the inflated layout. The constructor looks up
 * expandlist as a required view and wires btn_activate to onViewClick through a debouncing
 * listener. unbind reverses both steps and throws if the bindings were already cleared.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceActivity_ViewBinding implements Unbinder {
  private DeviceActivity target;

  private View viewActivate;

  @UiThread
  public DeviceActivity_ViewBinding(DeviceActivity target, View source) {
    this.target = target;

    View view;
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandlist, "field 'expandableListView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.btn_activate, "method 'onViewClick'");
    viewActivate = view;
    // The debouncing listener ignores rapid repeat taps, so BindSnActivity is not started twice by
    // one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the exception above.
    this.target = null;

    target.expandableListView = null;

    viewActivate.setOnClickListener(null);
    viewActivate = null;
  }
}
