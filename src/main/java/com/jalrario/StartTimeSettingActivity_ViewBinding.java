/*
 * Attaches the activity's views and click handlers by resource id and clears them again on unbind.
 * The constructor looks up each required view, stores it in the activity's package-private fields,
 * and sets debouncing click listeners. Those listeners send the delete, repeat-type and save
 * buttons to the activity's handlers, and all three repeat-type buttons share onclick. The
 * clickable views are also kept here, so unbind can remove their listeners.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.wheelview.widget.WheelView;

/**
 * The field names and resource ids here must match the activity's annotated fields and methods.
 */
public class StartTimeSettingActivity_ViewBinding implements Unbinder {
  private StartTimeSettingActivity target;

  private View deleteView;

  private View fireOnceView;

  private View fireEverydayView;

  private View fireSelfView;

  private View sureView;

  @UiThread
  public StartTimeSettingActivity_ViewBinding(final StartTimeSettingActivity target, View source) {
    this.target = target;

    View view;
    target.hourView = Utils.findRequiredViewAsType(source, R.id.wheelview_hour, "field 'hourView'", WheelView.class);
    target.minuteView = Utils.findRequiredViewAsType(source, R.id.wheelview_minute, "field 'minuteView'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'dateteButton' and method 'deleteClick'");
    target.dateteButton = Utils.castView(view, R.id.btn_delete, "field 'dateteButton'", TextView.class);
    deleteView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteClick();
      }
    });
    target.onceView = Utils.findRequiredViewAsType(source, R.id.iv_once, "field 'onceView'", ImageView.class);
    target.everydayView = Utils.findRequiredViewAsType(source, R.id.iv_everyday, "field 'everydayView'", ImageView.class);
    target.selfView = Utils.findRequiredViewAsType(source, R.id.iv_self, "field 'selfView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fire_once, "method 'onclick'");
    fireOnceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fire_everyday, "method 'onclick'");
    fireEverydayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fire_self, "method 'onclick'");
    fireSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sure, "method 'saveClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartTimeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourView = null;
    target.minuteView = null;
    target.dateteButton = null;
    target.onceView = null;
    target.everydayView = null;
    target.selfView = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    fireOnceView.setOnClickListener(null);
    fireOnceView = null;
    fireEverydayView.setOnClickListener(null);
    fireEverydayView = null;
    fireSelfView.setOnClickListener(null);
    fireSelfView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
