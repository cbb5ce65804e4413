/*
 * Connects LookCarNaviActivity's map and countdown views and its two buttons. The constructor
 * looks up the required views in the source, assigns the fields, and attaches debouncing click
 * listeners that call showMapChoise and setViewClick. unbind reverses this once, clearing the
 * fields and removing the listeners.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

public class LookCarNaviActivity_ViewBinding implements Unbinder {
  private LookCarNaviActivity target;

  private View choiseMapView;

  private View refreshView;

  @UiThread
  public LookCarNaviActivity_ViewBinding(final LookCarNaviActivity target, View source) {
    this.target = target;

    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapsView, "field 'mMapView'", MapView.class);
    target.count_down_view = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'count_down_view'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_choise_map, "method 'showMapChoise'");
    choiseMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMapChoise();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'setViewClick'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookCarNaviActivity target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.count_down_view = null;

    // Removing the listeners drops the references to the activity that the anonymous listeners
    // hold.
    choiseMapView.setOnClickListener(null);
    choiseMapView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
