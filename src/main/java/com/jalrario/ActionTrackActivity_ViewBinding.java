/*
 * Connects ActionTrackActivity's annotated fields and handlers to the views found in a source
 * view, and undoes that on unbind. The constructor looks up each required view by id, casts it
 * into the matching target field and, for the range buttons and the start and stop rows, installs
 * a debounced click listener that calls setViewClick. The list gets an item-click listener that
 * passes the position to setViewLongClick. The clickable views are also kept here, so unbind can
 * detach their listeners after clearing the target's fields.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActionTrackActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; after that the binding is spent.
   */
  private ActionTrackActivity target;

  /**
   * Kept only so unbind can remove the listeners from these views.
   */
  private View rbDayView;
  private View rbWeekView;
  private View rbMonthView;
  private View rlStartView;
  private View rlStopView;
  private View listviewView;

  @UiThread
  public ActionTrackActivity_ViewBinding(ActionTrackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id and uses the description string in the error
    // message.
    view = Utils.findRequiredView(source, R.id.rb_day, "field 'rbDay' and method 'setViewClick'");
    target.rbDay = Utils.castView(view, R.id.rb_day, "field 'rbDay'", RadioButton.class);
    rbDayView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_week, "field 'rbWeek' and method 'setViewClick'");
    target.rbWeek = Utils.castView(view, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
    rbWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_month, "field 'rbMohth' and method 'setViewClick'");
    target.rbMohth = Utils.castView(view, R.id.rb_month, "field 'rbMohth'", RadioButton.class);
    rbMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_start, "field 'rlStart' and method 'setViewClick'");
    target.rlStart = Utils.castView(view, R.id.rl_start, "field 'rlStart'", RelativeLayout.class);
    rlStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewClick(clickedView);
      }
    });
    target.startTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'startTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_stop, "field 'rlStop' and method 'setViewClick'");
    target.rlStop = Utils.castView(view, R.id.rl_stop, "field 'rlStop'", RelativeLayout.class);
    rlStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewClick(clickedView);
      }
    });
    target.stopTime = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'stopTime'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.listview, "field 'listview' and method 'setViewLongClick'");
    target.listview = Utils.castView(view, R.id.listview, "field 'listview'", ListView.class);
    listviewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.setViewLongClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionTrackActivity target = this.target;
    // A second unbind fails immediately instead of working on references that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbDay = null;
    target.rbWeek = null;
    target.rbMohth = null;
    target.rlStart = null;
    target.startTime = null;
    target.rlStop = null;
    target.stopTime = null;
    target.emptyView = null;
    target.listview = null;

    // Removing the listeners releases the anonymous listeners that hold the target activity.
    rbDayView.setOnClickListener(null);
    rbDayView = null;
    rbWeekView.setOnClickListener(null);
    rbWeekView = null;
    rbMonthView.setOnClickListener(null);
    rbMonthView = null;
    rlStartView.setOnClickListener(null);
    rlStartView = null;
    rlStopView.setOnClickListener(null);
    rlStopView = null;
    ((AdapterView<?>) listviewView).setOnItemClickListener(null);
    listviewView = null;
  }
}
