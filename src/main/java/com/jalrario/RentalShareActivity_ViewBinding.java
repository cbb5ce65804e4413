/*
 * Fills RentalShareActivity's pullToRefreshListView and emptyView from the given root view, and
 * unbind sets both back to null.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.pulltorefresh.PullToRefreshListView;

public class RentalShareActivity_ViewBinding implements Unbinder {
  private RentalShareActivity target;

  @UiThread
  public RentalShareActivity_ViewBinding(RentalShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.sharelist, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RentalShareActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.emptyView = null;
  }
}
