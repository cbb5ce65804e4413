/*
 * Connects MaintainProgramActivity's annotated fields and click handler to the views of whichever
 * layout is inflated. The constructor looks up each id optionally, so a view the layout lacks
 * leaves its field null. The action and MaintenanceOnlin views, when present, get a
 * DebouncingOnClickListener that forwards to onViewClick. unbind nulls every field and detaches
 * those listeners, and a second call throws IllegalStateException.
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

public class MaintainProgramActivity_ViewBinding implements Unbinder {
  private MaintainProgramActivity target;

  /**
   * Views that hold click listeners, kept so unbind can detach them; each stays null when its view
   * was absent.
   */
  private View action;

  private View MaintenanceOnlin;

  @UiThread
  public MaintainProgramActivity_ViewBinding(final MaintainProgramActivity target, View source) {
    this.target = target;

    target.carLogo = Utils.findOptionalViewAsType(source, R.id.car_logo
      , "field 'carLogo'",ImageView.class);
    target.carText = Utils.findOptionalViewAsType(source, R.id.car_text
      , "field 'carText'",TextView.class);
    target.contentMaintain = Utils.findOptionalViewAsType(source, R.id.context_mian
      , "field 'contentMaintain'",TextView.class);
    target.topContent = Utils.findOptionalViewAsType(source, R.id.top_content
      , "field 'topContent'",TextView.class);
    target.project = Utils.findOptionalViewAsType(source, R.id.main_xiangmu
      , "field 'project'",TextView.class);
    target.topProject = Utils.findOptionalViewAsType(source, R.id.top_xiang
      , "field 'topProject'",TextView.class);
    target.price = Utils.findOptionalViewAsType(source, R.id.price
      , "field 'price'",TextView.class);
      View view;
    // The raw view is kept in this.action for unbind. When the layout lacks it, both the target
    // field and this field stay null and no listener is set.
    view = source.findViewById(R.id.action);
    target.action = Utils.castView(view, R.id.action, "field 'action'",TextView.class);
    if (view != null) {
      this.action = view;
      // The debouncing listener ignores repeat clicks that arrive before it re-enables, then calls
      // the shared handler with the clicked view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClick(clicked);
        }
      });
    }
    target.warmPro = Utils.findOptionalViewAsType(source, R.id.warm_pro
      , "field 'warmPro'",TextView.class);
    target.imageDemo = Utils.findOptionalViewAsType(source, R.id.image_demo
      , "field 'imageDemo'",ImageView.class);
      view = source.findViewById(R.id.MaintenanceOnlin);
    target.repaireView = Utils.castView(view, R.id.MaintenanceOnlin, "field 'repaireView'",TextView.class);
    if (view != null) {
      this.MaintenanceOnlin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onViewClick(clicked);
        }
      });
    }
  }

  @CallSuper
  @Override
  public void unbind() {
    MaintainProgramActivity target = this.target;
    // The target is taken and cleared first, so a second unbind call fails instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carLogo = null;
    target.carText = null;
    target.contentMaintain = null;
    target.topContent = null;
    target.project = null;
    target.topProject = null;
    target.price = null;
    target.action = null;
    target.warmPro = null;
    target.imageDemo = null;
    target.repaireView = null;

    // Listeners are removed only from views that were found at bind time.
    if (action != null) {
      action.setOnClickListener(null);
      action = null;
    }
    if (MaintenanceOnlin != null) {
      MaintenanceOnlin.setOnClickListener(null);
      MaintenanceOnlin = null;
    }
  }
}
