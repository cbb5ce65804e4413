/*
 * Binds the ListView with id action_track_list to MaintainProgramListActivity.trackListView and
 * sends its item clicks, by position, to onItemViewClick. The list view is required, so a layout
 * without it makes the lookup throw at bind time. unbind clears the field and removes the item
 * listener, and it throws IllegalStateException if called twice.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MaintainProgramListActivity_ViewBinding implements Unbinder {
  private MaintainProgramListActivity target;

  /**
   * Kept so unbind can remove the item click listener.
   */
  private View trackListView;

  @UiThread
  public MaintainProgramListActivity_ViewBinding(final MaintainProgramListActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_track_list, "field 'trackListView' and method 'onItemViewClick'");
    target.trackListView = Utils.castView(view, R.id.action_track_list, "field 'trackListView'", ListView.class);
    this.trackListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // Only the position is forwarded; the row view and id are not used.
        target.onItemViewClick(position);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MaintainProgramListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackListView = null;

    ((AdapterView<?>) this.trackListView).setOnItemClickListener(null);
    this.trackListView = null;
  }
}
