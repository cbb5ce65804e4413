/*
 * Assigns 23 view fields of RemoteAirConditionerControlActivity from the given source view, each
 * found by id and cast to its declared type. It also wires txt_help to setViewClick and setting to
 * setCurrentUser through debouncing click listeners. The binding keeps the two clickable views
 * itself so unbind can clear their listeners. unbind also nulls every bound field on the target
 * and the binding's own reference, and it throws if called twice.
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

public class RemoteAirConditionerControlActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind clears it first to mark the binding as
   * spent.
   */
  private RemoteAirConditionerControlActivity target;

  /**
   * Holds the txt_help view so unbind can remove its click listener.
   */
  private View alarmView;

  /**
   * Holds the setting view so unbind can remove its click listener.
   */
  private View title3ImageView;

  @UiThread
  public RemoteAirConditionerControlActivity_ViewBinding(
      final RemoteAirConditionerControlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.ivBgHalfTransBlack = Utils.findRequiredViewAsType(source, R.id.iv_bg_half_trans_black, "field 'ivBgHalfTransBlack'", ImageView.class);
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
    target.rlCarState = Utils.findRequiredViewAsType(source, R.id.rl_car_state, "field 'rlCarState'", RelativeLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.rl_buttonLayout, "field 'buttonLayout'", RelativeLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // The clickable views are looked up as plain View, since only a listener is attached to them.
    view = Utils.findRequiredView(source, R.id.txt_help, "method 'setViewClick'");
    alarmView = view;
    // target is a final parameter so the anonymous listeners can call it; each listener keeps the
    // activity reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'setCurrentUser'");
    title3ImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // setCurrentUser is called with no view argument, unlike setViewClick.
        target.setCurrentUser();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields below be cleared on the activity after this.target has been
    // nulled.
    RemoteAirConditionerControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so activity code that touches them afterwards will throw
    // NullPointerException.
    target.ivBgHalfTransBlack = null;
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
    target.rlCarState = null;
    target.buttonLayout = null;
    target.rootView = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the activity.
    alarmView.setOnClickListener(null);
    alarmView = null;
    title3ImageView.setOnClickListener(null);
    title3ImageView = null;
  }
}
