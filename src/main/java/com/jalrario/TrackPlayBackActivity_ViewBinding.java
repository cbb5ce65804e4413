/*
 * Binds the track playback screen's views and click handlers into a TrackPlayBackActivity and
 * releases them again. The constructor looks up each required view by id under the source view and
 * assigns eight of them straight into the activity's fields. For ten clickable containers and
 * labels it keeps its own reference and installs a debouncing listener that forwards the click to
 * the matching activity method. unbind() undoes all of this once; a second call throws.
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class TrackPlayBackActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and clicks; set by the constructor, and set to null by
   * unbind, where null means the bindings are already cleared.
   */
  private TrackPlayBackActivity target;

  /**
   * This and the nine View fields below are kept only so that unbind can detach the listeners it
   * installed; the activity never sees them.
   */
  private View startDateClickView;

  private View endDateClickView;

  private View startTimeClickView;

  private View endTimeClickView;

  private View startMoveView;

  private View stopMoveView;

  private View continueMoveView;

  private View hideView;

  private View searchView;

  private View speedChoiseView;

  /**
   * Each required lookup fails with an exception if the id is missing or has the wrong type, and
   * the quoted description names the field or method in that error. The source is usually the
   * activity's own content view.
   */
  @UiThread
  public TrackPlayBackActivity_ViewBinding(TrackPlayBackActivity target, View source) {
    this.target = target;

    // Reused for every click target so each listener is installed on the view just found.
    View view;
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.startDateView = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'startDateView'", TextView.class);
    target.endDateView = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'endDateView'", TextView.class);
    target.startTimeView = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'startTimeView'", TextView.class);
    target.endTimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endTimeView'", TextView.class);
    target.snCodeView = Utils.findRequiredViewAsType(source, R.id.tv_sn_code, "field 'snCodeView'", TextView.class);
    target.mSlidingLayout = Utils.findRequiredViewAsType(source, R.id.mSlidingLayout, "field 'mSlidingLayout'", SlidingUpPanelLayout.class);
    target.speedTypeView = Utils.findRequiredViewAsType(source, R.id.tv_speed_choise, "field 'speedTypeView'", TextView.class);
    // The click goes to the rl_start_date container while the tv_start_date label is bound
    // separately as startDateView, so taps anywhere on the row count.
    view = Utils.findRequiredView(source, R.id.rl_start_date, "method 'clickStartDate'");
    startDateClickView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, so a fast double tap calls clickStartDate only once. The anonymous class
    // captures target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_date, "method 'clickEndDate'");
    endDateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_start_time, "method 'clickStartTime'");
    startTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_time, "method 'clickEndTime'");
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEndTime();
      }
    });
    // Start, stop and continue are three separate views and methods; this binding enforces no
    // order between them, so any sequencing lives in the activity.
    view = Utils.findRequiredView(source, R.id.rl_start_move, "method 'startMove'");
    startMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startMove();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stop_move, "method 'stopMove'");
    stopMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopMove();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue_move, "method 'continueMove'");
    continueMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueMove();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hide, "method 'hideControlView'");
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideControlView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    // As with the dates, the row rl_speed_choise is clickable while its label tv_speed_choise is
    // bound as speedTypeView.
    view = Utils.findRequiredView(source, R.id.rl_speed_choise, "method 'choiseSpeed'");
    speedChoiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiseSpeed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackPlayBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later call fails at the check above
    // instead of nulling fields twice.
    this.target = null;

    target.mMapView = null;
    target.startDateView = null;
    target.endDateView = null;
    target.startTimeView = null;
    target.endTimeView = null;
    target.snCodeView = null;
    target.mSlidingLayout = null;
    target.speedTypeView = null;

    // Removing each listener drops the reference the anonymous listener holds to the activity, so
    // views that outlive the binding cannot keep it alive.
    startDateClickView.setOnClickListener(null);
    startDateClickView = null;
    endDateClickView.setOnClickListener(null);
    endDateClickView = null;
    startTimeClickView.setOnClickListener(null);
    startTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    startMoveView.setOnClickListener(null);
    startMoveView = null;
    stopMoveView.setOnClickListener(null);
    stopMoveView = null;
    continueMoveView.setOnClickListener(null);
    continueMoveView = null;
    hideView.setOnClickListener(null);
    hideView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    speedChoiseView.setOnClickListener(null);
    speedChoiseView = null;
  }
}
