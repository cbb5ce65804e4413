/*
 * Assigns RecallInfoActivity's list, empty-state text and title views from the inflated layout,
 * and unbind clears them once. The activity's footer, load-more icon and inner ListView are set up
 * by hand and are not handled here.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.pulltorefresh.PullToRefreshListView;

public class RecallInfoActivity_ViewBinding implements Unbinder {
  private RecallInfoActivity target;

  @UiThread
  public RecallInfoActivity_ViewBinding(RecallInfoActivity target, View source) {
    this.target = target;

    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.textM, "field 'noDataView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title1, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecallInfoActivity target = this.target;
    // Nulling this.target first makes unbind single-use; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.noDataView = null;
    target.titleView = null;
  }
}
