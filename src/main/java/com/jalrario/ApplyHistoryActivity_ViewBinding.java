/*
 * Finds the pull-to-refresh list and the empty-state TextView in source by id and assigns them to
 * the activity; unbind drops both references.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.pulltorefresh.PullToRefreshListView;

public class ApplyHistoryActivity_ViewBinding implements Unbinder {
  private ApplyHistoryActivity target;

  @UiThread
  public ApplyHistoryActivity_ViewBinding(ApplyHistoryActivity target, View source) {
    this.target = target;

    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.log_list, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyHistoryActivity target = this.target;
    // Guards against a second unbind: the first call nulls target, so the next one throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.emptyView = null;
  }
}
