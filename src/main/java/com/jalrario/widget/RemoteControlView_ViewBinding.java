/*
 * Connects a RemoteControlView to the views found under a source view. The constructor looks up
 * each required view by id, stores it in the matching target field, and wires four views to the
 * target's setViewClick through debouncing listeners. Those four views are also kept in this
 * object's own fields so that unbind can later detach their listeners. unbind may be called only
 * once: it clears the target reference, nulls every bound field on the target and removes the
 * listeners.
 */
package com.jalrario.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.R;
import com.jalrario.widget.arcmenu.ArcMenu;
import com.jalrario.widget.arcmenu.RayMenu;

public class RemoteControlView_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null here as a sign of a second call.
   */
  private RemoteControlView target;

  /**
   * Held only so that unbind can remove the click listener attached to each of these four views.
   */
  private View viewMoreFunction;
  private View viewHalfTransBlack;
  private View viewAlarm;
  private View viewMainSet;

  /**
   * Must run on the UI thread. Each lookup throws if the id is missing under source or the view
   * has the wrong type, and the quoted description names the field in that error message.
   */
  @UiThread
  public RemoteControlView_ViewBinding(RemoteControlView target, View source) {
    this.target = target;

    View view;
    target.imvCarLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvCarLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.carMaintain = Utils.findRequiredViewAsType(source, R.id.tv_car_maintain, "field 'carMaintain'", TextView.class);
    target.imvCarView = Utils.findRequiredViewAsType(source, R.id.imv_car, "field 'imvCarView'", ImageView.class);
    target.carTrunkView = Utils.findRequiredViewAsType(source, R.id.imv_car_trunk, "field 'carTrunkView'", ImageView.class);
    target.carLingtingView = Utils.findRequiredViewAsType(source, R.id.imv_car_lighting, "field 'carLingtingView'", ImageView.class);
    target.carRearRightView = Utils.findRequiredViewAsType(source, R.id.imv_car_rear_right, "field 'carRearRightView'", ImageView.class);
    target.carFrontRightView = Utils.findRequiredViewAsType(source, R.id.imv_car_front_right, "field 'carFrontRightView'", ImageView.class);
    target.carRearLeftView = Utils.findRequiredViewAsType(source, R.id.imv_car_rear_left, "field 'carRearLeftView'", ImageView.class);
    target.carFrontLeftView = Utils.findRequiredViewAsType(source, R.id.imv_car_front_left, "field 'carFrontLeftView'", ImageView.class);
    target.carIndicatorLeftView = Utils.findRequiredViewAsType(source, R.id.imv_car_indicator_left, "field 'carIndicatorLeftView'", ImageView.class);
    target.carIndicatorRightView = Utils.findRequiredViewAsType(source, R.id.imv_car_indicator_right, "field 'carIndicatorRightView'", ImageView.class);
    target.carLFWindowView = Utils.findRequiredViewAsType(source, R.id.imv_car_lf_window, "field 'carLFWindowView'", ImageView.class);
    target.carLRWindowView = Utils.findRequiredViewAsType(source, R.id.imv_car_lr_window, "field 'carLRWindowView'", ImageView.class);
    target.carRFWindowView = Utils.findRequiredViewAsType(source, R.id.imv_car_rf_window, "field 'carRFWindowView'", ImageView.class);
    target.carRRWindowView = Utils.findRequiredViewAsType(source, R.id.imv_car_rr_window, "field 'carRRWindowView'", ImageView.class);
    target.imvCarBgView = Utils.findRequiredViewAsType(source, R.id.imv_car_bg, "field 'imvCarBgView'", ImageView.class);
    target.carView = Utils.findRequiredViewAsType(source, R.id.fl_car, "field 'carView'", FrameLayout.class);
    target.carStateView = Utils.findRequiredViewAsType(source, R.id.gv_car_state, "field 'carStateView'", GridView.class);
    target.mainStartView = Utils.findRequiredViewAsType(source, R.id.imv_main_start, "field 'mainStartView'", ImageView.class);
    target.mainStopView = Utils.findRequiredViewAsType(source, R.id.imv_main_stop, "field 'mainStopView'", ImageView.class);
    // Clickable views are first fetched as a plain View and then cast with castView, so the same
    // reference can be stored in the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.tv_main_more_function, "field 'moreFunctionView' and method 'setViewClick'");
    target.moreFunctionView = Utils.castView(view, R.id.tv_main_more_function, "field 'moreFunctionView'", TextView.class);
    viewMoreFunction = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession and forwards the
    // clicked view to setViewClick; all four clickable views share that one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.dashBoardView = Utils.findRequiredViewAsType(source, R.id.dash_board, "field 'dashBoardView'", ImageView.class);
    target.setView = Utils.findRequiredViewAsType(source, R.id.imv_set, "field 'setView'", ImageView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tipsView'", TextView.class);
    target.controlTipsView = Utils.findRequiredViewAsType(source, R.id.tv_control_tip, "field 'controlTipsView'", TextView.class);
    target.rayMenu = Utils.findRequiredViewAsType(source, R.id.raymenu, "field 'rayMenu'", RayMenu.class);
    target.arcMenu = Utils.findRequiredViewAsType(source, R.id.arcmenu, "field 'arcMenu'", ArcMenu.class);
    // Follows the same pattern as the more-function view: the view is found, cast, remembered for
    // unbind and routed to setViewClick.
    view = Utils.findRequiredView(source, R.id.iv_bg_half_trans_black1, "field 'halfTrasBlack1' and method 'setViewClick'");
    target.halfTrasBlack1 = Utils.castView(view, R.id.iv_bg_half_trans_black1, "field 'halfTrasBlack1'", ImageView.class);
    viewHalfTransBlack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_alarm, "field 'alarmView' and method 'setViewClick'");
    target.alarmView = Utils.castView(view, R.id.imv_alarm, "field 'alarmView'", ImageView.class);
    viewAlarm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    // These four edge views and the empty view are bound as plain View, so no type check is made
    // on them.
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'contentView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_main_set, "field 'mainSetView' and method 'setViewClick'");
    target.mainSetView = Utils.castView(view, R.id.ll_main_set, "field 'mainSetView'", LinearLayout.class);
    viewMainSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.moreStateView = Utils.findRequiredView(source, R.id.more_sate, "field 'moreStateView'");
    // The states list is a RecyclerView, while the car state and control grids above and below it
    // are GridViews.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gv_states, "field 'recyclerView'", RecyclerView.class);
    target.gvControl = Utils.findRequiredViewAsType(source, R.id.gv_control, "field 'gvControl'", GridView.class);
  }

  /**
   * Marked CallSuper so that a subclass overriding unbind still has to run this clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    RemoteControlView target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so after this call the binding no longer refers to the target.
    this.target = null;

    // Nulling the target's fields lets the bound views be released while the target object itself
    // stays alive.
    target.imvCarLogo = null;
    target.carNum = null;
    target.carMaintain = null;
    target.imvCarView = null;
    target.carTrunkView = null;
    target.carLingtingView = null;
    target.carRearRightView = null;
    target.carFrontRightView = null;
    target.carRearLeftView = null;
    target.carFrontLeftView = null;
    target.carIndicatorLeftView = null;
    target.carIndicatorRightView = null;
    target.carLFWindowView = null;
    target.carLRWindowView = null;
    target.carRFWindowView = null;
    target.carRRWindowView = null;
    target.imvCarBgView = null;
    target.carView = null;
    target.carStateView = null;
    target.mainStartView = null;
    target.mainStopView = null;
    target.moreFunctionView = null;
    target.dashBoardView = null;
    target.setView = null;
    target.tipsView = null;
    target.controlTipsView = null;
    target.rayMenu = null;
    target.arcMenu = null;
    target.halfTrasBlack1 = null;
    target.alarmView = null;
    target.viewTop = null;
    target.viewLeft = null;
    target.viewBottom = null;
    target.viewRight = null;
    target.emptyView = null;
    target.contentView = null;
    target.mainSetView = null;
    target.moreStateView = null;
    target.recyclerView = null;
    target.gvControl = null;

    // The listeners capture the target, so removing them keeps the views from holding on to it;
    // the saved view references are then dropped as well.
    viewMoreFunction.setOnClickListener(null);
    viewMoreFunction = null;
    viewHalfTransBlack.setOnClickListener(null);
    viewHalfTransBlack = null;
    viewAlarm.setOnClickListener(null);
    viewAlarm = null;
    viewMainSet.setOnClickListener(null);
    viewMainSet = null;
  }
}
