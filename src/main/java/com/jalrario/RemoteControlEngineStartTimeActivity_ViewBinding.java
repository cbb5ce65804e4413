/*
 * Binds listView by id and sends clicks on the add button to onViewClick through a debouncing
 * listener, which ignores repeat taps in quick succession. unbind clears the field and the
 * listener and may run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteControlEngineStartTimeActivity_ViewBinding implements Unbinder {
  private RemoteControlEngineStartTimeActivity target;

  private View addView;

  @UiThread
  public RemoteControlEngineStartTimeActivity_ViewBinding(final RemoteControlEngineStartTimeActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or has another type, so the layout must contain
    // lv_start_time as a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_start_time, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlEngineStartTimeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
