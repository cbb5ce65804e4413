package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.pulltorefresh.PullToRefreshListView;

/**
 * Binds CarMessageActivity's three annotated view fields from a source view, and clears them again
 * on unbind, which may be called only once.
 */
public class CarMessageActivity_ViewBinding implements Unbinder {
  private CarMessageActivity target;

  @UiThread
  public CarMessageActivity_ViewBinding(CarMessageActivity target, View source) {
    this.target = target;

    // Each lookup is required and type-checked; the string names the field in the error raised if
    // the view is missing or of another type.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.textM, "field 'noDataView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title1, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarMessageActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.noDataView = null;
    target.titleView = null;
  }
}
