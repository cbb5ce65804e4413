/*
 * Binds RemoteEyeGuardControlActivity's view fields to the views of a layout and wires two click
 * handlers, using ButterKnife's Utils helpers. The constructor looks up each view under source by
 * ID, casts it and stores it straight into the activity's fields. It then attaches debounced
 * listeners that call back into the activity. The binding keeps the activity and the two clickable
 * views so that unbind() can later null those fields and detach the listeners, and unbind() may
 * run only once per binding.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteEyeGuardControlActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already released.
   */
  private RemoteEyeGuardControlActivity target;

  /**
   * Kept only so unbind() can detach the listener set on the imageRight view.
   */
  private View currentUserView;

  /**
   * Kept only so unbind() can detach the listener set on the imageLeft view.
   */
  private View alarmView;

  /**
   * Must run on the UI thread, as the annotation declares. source must contain every ID looked up
   * below, since each lookup is the required kind and throws an exception carrying the quoted
   * field or method description when an ID is missing.
   */
  @UiThread
  public RemoteEyeGuardControlActivity_ViewBinding(RemoteEyeGuardControlActivity target,
      View source) {
    this.target = target;

    // Reused for the two clickable views, which are fetched as plain View because only their
    // listeners are needed.
    View view;
    // Each findRequiredViewAsType call both finds and casts, so a view of the wrong class fails
    // here rather than later inside the activity.
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
    target.carHouBieXiang = Utils.findRequiredViewAsType(source, R.id.car_hou, "field 'carHouBieXiang'", ImageView.class);
    target.btnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'btnOpen'", ImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    target.mCarStateLeft = Utils.findRequiredViewAsType(source, R.id.gview_remote_state_left, "field 'mCarStateLeft'", GridView.class);
    target.mCarStateRight = Utils.findRequiredViewAsType(source, R.id.gview_remote_state_right, "field 'mCarStateRight'", GridView.class);
    target.carYuanJinDeng = Utils.findRequiredViewAsType(source, R.id.car_deng, "field 'carYuanJinDeng'", ImageView.class);
    target.carLeftQian = Utils.findRequiredViewAsType(source, R.id.car_left_qian, "field 'carLeftQian'", ImageView.class);
    target.carLeftHou = Utils.findRequiredViewAsType(source, R.id.car_left_hou, "field 'carLeftHou'", ImageView.class);
    target.carRightQian = Utils.findRequiredViewAsType(source, R.id.car_right_qian, "field 'carRightQian'", ImageView.class);
    target.carRightHou = Utils.findRequiredViewAsType(source, R.id.car_right_hou, "field 'carRightHou'", ImageView.class);
    target.carLeftQianWin = Utils.findRequiredViewAsType(source, R.id.car_left_qian_win, "field 'carLeftQianWin'", ImageView.class);
    target.carLeftHouWin = Utils.findRequiredViewAsType(source, R.id.car_left_hou_win, "field 'carLeftHouWin'", ImageView.class);
    target.carRightQianWin = Utils.findRequiredViewAsType(source, R.id.car_right_qian_win, "field 'carRightQianWin'", ImageView.class);
    target.carRightHouWin = Utils.findRequiredViewAsType(source, R.id.car_right_hou_win, "field 'carRightHouWin'", ImageView.class);
    target.carZhuan = Utils.findRequiredViewAsType(source, R.id.car_zhuan, "field 'carZhuan'", ImageView.class);
    target.carSunRoof = Utils.findRequiredViewAsType(source, R.id.car_top_win, "field 'carSunRoof'", ImageView.class);
    target.loadText = Utils.findRequiredViewAsType(source, R.id.load_text, "field 'loadText'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.rl_buttonLayout, "field 'buttonLayout'", RelativeLayout.class);
    target.rlCarState = Utils.findRequiredViewAsType(source, R.id.rl_car_state, "field 'rlCarState'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imageRight, "method 'setCurrentUser'");
    currentUserView = view;
    // The debouncing listener drops further clicks on debounced views until the main thread has
    // handled the current one, so a rapid double tap calls setCurrentUser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCurrentUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageLeft, "method 'setViewClick'");
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on, so the activity's handler receives the view that fired.
        target.setViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteEyeGuardControlActivity target = this.target;
    // A second unbind() finds target already null and throws, so a double release is reported
    // rather than repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding drops its hold on the activity as its first step.
    this.target = null;

    // Nulling each bound field lets the views be released along with the layout while the activity
    // object itself lives on.
    target.imvLogo = null;
    target.carNum = null;
    target.carHouBieXiang = null;
    target.btnOpen = null;
    target.btnClose = null;
    target.mCarStateLeft = null;
    target.mCarStateRight = null;
    target.carYuanJinDeng = null;
    target.carLeftQian = null;
    target.carLeftHou = null;
    target.carRightQian = null;
    target.carRightHou = null;
    target.carLeftQianWin = null;
    target.carLeftHouWin = null;
    target.carRightQianWin = null;
    target.carRightHouWin = null;
    target.carZhuan = null;
    target.carSunRoof = null;
    target.loadText = null;
    target.buttonLayout = null;
    target.rlCarState = null;

    // The listeners reach the activity through the constructor's target parameter, so removing
    // them is what drops that reference; the stored views are then forgotten too.
    currentUserView.setOnClickListener(null);
    currentUserView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
  }
}
