/*
 * Connects a TirePressureMonitoringActivity to the views in its layout and to its click handlers,
 * and later undoes that connection. The constructor looks up each id under the source view, stores
 * the result in a field of the activity, and attaches listeners that forward to onClickView,
 * onLongClickView and setViewClick. The six views that carry listeners are also kept in this
 * object's own fields. unbind clears the activity's fields, then detaches those listeners, and
 * works once per binding.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TirePressureMonitoringActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set by the constructor and set to null by unbind, which treats
   * null as the sign that the bindings are already cleared.
   */
  private TirePressureMonitoringActivity target;

  /**
   * The views that get listeners are kept here as well as on the activity, because unbind nulls
   * the activity's fields before it removes listeners and needs these copies to reach the views.
   */
  private View viewRightTopShow;

  private View viewRightBottomShow;

  private View viewLeftBottomShow;

  private View viewSetting;

  private View viewLeftTopShow;

  /**
   * Only this binding holds the refresh item, since the activity has no field for it. Losing this
   * reference would leave its click listener attached after unbind.
   */
  private View viewRefresh;

  /**
   * Must run on the UI thread. Each findRequired call fails with an error naming the field or
   * method in its description string when the id is absent from source, so a layout missing any of
   * these ids stops binding at that lookup.
   */
  @UiThread
  public TirePressureMonitoringActivity_ViewBinding(final TirePressureMonitoringActivity target,
      View source) {
    this.target = target;

    // This temporary is reused for each view that gets a listener, because the untyped view is
    // needed for the listener as well as for the field.
    View view;
    target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
    target.tvCarNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'tvCarNum'", TextView.class);
    // The view is fetched untyped, then cast, instead of using findRequiredViewAsType, so the same
    // View can be stored in viewSetting and given a click listener. castView fails if the view is
    // not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.shuomingRelative, "field 'setting' and method 'onClickView'");
    target.setting = Utils.castView(view, R.id.shuomingRelative, "field 'setting'", RelativeLayout.class);
    viewSetting = view;
    // ButterKnife's debouncing listener drops a click that arrives while another one is still
    // being handled, so a fast double tap calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, but in this binding only the setting view reaches
        // onClickView.
        target.onClickView(v);
      }
    });
    // Each of the four corners binds the same set of views: warning image, tire-state layout, and
    // image plus layout for pressure, power and temperature. Each activity field's declared type
    // must match the class given here, or the lookup fails.
    target.imvLeftTopWarning = Utils.findRequiredViewAsType(source, R.id.imv_left_top_warning, "field 'imvLeftTopWarning'", ImageView.class);
    target.rlLeftTopTireState = Utils.findRequiredViewAsType(source, R.id.rl_left_top_tire_state, "field 'rlLeftTopTireState'", RelativeLayout.class);
    target.imvLeftTopPressure = Utils.findRequiredViewAsType(source, R.id.imv_left_top_pressure, "field 'imvLeftTopPressure'", ImageView.class);
    target.rlLeftTopPressure = Utils.findRequiredViewAsType(source, R.id.rl_left_top_pressure, "field 'rlLeftTopPressure'", RelativeLayout.class);
    target.imvLeftTopPower = Utils.findRequiredViewAsType(source, R.id.imv_left_top_power, "field 'imvLeftTopPower'", ImageView.class);
    target.rlLeftTopPower = Utils.findRequiredViewAsType(source, R.id.rl_left_top_power, "field 'rlLeftTopPower'", RelativeLayout.class);
    target.imvLeftTopTemp = Utils.findRequiredViewAsType(source, R.id.imv_left_top_temp, "field 'imvLeftTopTemp'", ImageView.class);
    target.rlLeftTopTemp = Utils.findRequiredViewAsType(source, R.id.rl_left_top_temp, "field 'rlLeftTopTemp'", RelativeLayout.class);
    target.imvRightTopWarning = Utils.findRequiredViewAsType(source, R.id.imv_right_top_warning, "field 'imvRightTopWarning'", ImageView.class);
    target.rlRightTopTireState = Utils.findRequiredViewAsType(source, R.id.rl_right_top_tire_state, "field 'rlRightTopTireState'", RelativeLayout.class);
    target.imvRightTopPressure = Utils.findRequiredViewAsType(source, R.id.imv_right_top_pressure, "field 'imvRightTopPressure'", ImageView.class);
    target.rlRightTopPressure = Utils.findRequiredViewAsType(source, R.id.rl_right_top_pressure, "field 'rlRightTopPressure'", RelativeLayout.class);
    target.imvRightTopPower = Utils.findRequiredViewAsType(source, R.id.imv_right_top_power, "field 'imvRightTopPower'", ImageView.class);
    target.rlRightTopPower = Utils.findRequiredViewAsType(source, R.id.rl_right_top_power, "field 'rlRightTopPower'", RelativeLayout.class);
    target.imvRightTopTemp = Utils.findRequiredViewAsType(source, R.id.imv_right_top_temp, "field 'imvRightTopTemp'", ImageView.class);
    target.rlRightTopTemp = Utils.findRequiredViewAsType(source, R.id.rl_right_top_temp, "field 'rlRightTopTemp'", RelativeLayout.class);
    target.imvLeftBottomWarning = Utils.findRequiredViewAsType(source, R.id.imv_left_bottom_warning, "field 'imvLeftBottomWarning'", ImageView.class);
    target.rlLeftBottomTireState = Utils.findRequiredViewAsType(source, R.id.rl_left_bottom_tire_state, "field 'rlLeftBottomTireState'", RelativeLayout.class);
    target.imvLeftBottomPressure = Utils.findRequiredViewAsType(source, R.id.imv_left_bottom_pressure, "field 'imvLeftBottomPressure'", ImageView.class);
    target.rlLeftBottomPressure = Utils.findRequiredViewAsType(source, R.id.rl_left_bottom_pressure, "field 'rlLeftBottomPressure'", RelativeLayout.class);
    target.imvLeftBottomPower = Utils.findRequiredViewAsType(source, R.id.imv_left_bottom_power, "field 'imvLeftBottomPower'", ImageView.class);
    target.rlLeftBottomPower = Utils.findRequiredViewAsType(source, R.id.rl_left_bottom_power, "field 'rlLeftBottomPower'", RelativeLayout.class);
    target.imvLeftBottomTemp = Utils.findRequiredViewAsType(source, R.id.imv_left_bottom_temp, "field 'imvLeftBottomTemp'", ImageView.class);
    target.rlLeftBottomTemp = Utils.findRequiredViewAsType(source, R.id.rl_left_bottom_temp, "field 'rlLeftBottomTemp'", RelativeLayout.class);
    target.imvRightBottomWarning = Utils.findRequiredViewAsType(source, R.id.imv_right_bottom_warning, "field 'imvRightBottomWarning'", ImageView.class);
    target.rlRightBottomTireState = Utils.findRequiredViewAsType(source, R.id.rl_right_bottom_tire_state, "field 'rlRightBottomTireState'", RelativeLayout.class);
    target.imvRightBottomPressure = Utils.findRequiredViewAsType(source, R.id.imv_right_bottom_pressure, "field 'imvRightBottomPressure'", ImageView.class);
    target.rlRightBottomPressure = Utils.findRequiredViewAsType(source, R.id.rl_right_bottom_pressure, "field 'rlRightBottomPressure'", RelativeLayout.class);
    target.imvRightBottomPower = Utils.findRequiredViewAsType(source, R.id.imv_right_bottom_power, "field 'imvRightBottomPower'", ImageView.class);
    target.rlRightBottomPower = Utils.findRequiredViewAsType(source, R.id.rl_right_bottom_power, "field 'rlRightBottomPower'", RelativeLayout.class);
    target.imvRightBottomTemp = Utils.findRequiredViewAsType(source, R.id.imv_right_bottom_temp, "field 'imvRightBottomTemp'", ImageView.class);
    target.rlRightBottomTemp = Utils.findRequiredViewAsType(source, R.id.rl_right_bottom_temp, "field 'rlRightBottomTemp'", RelativeLayout.class);
    // This view has no listener, so it is bound without a cast. unbind only clears its field.
    target.viewLeftTopBind = Utils.findRequiredView(source, R.id.view_left_top, "field 'viewLeftTopBind'");
    // The description names both the field and the long-click method, so an error at this lookup
    // points to either one.
    view = Utils.findRequiredView(source, R.id.view_left_top_show, "field 'viewLeftTopShow' and method 'onLongClickView'");
    target.viewLeftTopShow = view;
    viewLeftTopShow = view;
    // A plain long-click listener with no debouncing. Its boolean comes straight from the
    // activity: true marks the long press as consumed, and false lets Android go on handling the
    // touch.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickView(v);
      }
    });
    // The same pattern as the left-top corner. All four show views share onLongClickView, which
    // has to tell them apart by the view it receives.
    target.viewRightTopBind = Utils.findRequiredView(source, R.id.view_right_top, "field 'viewRightTopBind'");
    view = Utils.findRequiredView(source, R.id.view_right_top_show, "field 'viewRightTopShow' and method 'onLongClickView'");
    target.viewRightTopShow = view;
    viewRightTopShow = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickView(v);
      }
    });
    // Left-bottom corner: a bare view without a listener, and a show view wired to the shared
    // long-click handler.
    target.viewLeftBottomBind = Utils.findRequiredView(source, R.id.view_left_bottom, "field 'viewLeftBottomBind'");
    view = Utils.findRequiredView(source, R.id.view_left_bottom_show, "field 'viewLeftBottomShow' and method 'onLongClickView'");
    target.viewLeftBottomShow = view;
    viewLeftBottomShow = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickView(v);
      }
    });
    // Right-bottom corner, bound the same way as the other three.
    target.viewRightBottomBind = Utils.findRequiredView(source, R.id.view_right_bottom, "field 'viewRightBottomBind'");
    view = Utils.findRequiredView(source, R.id.view_right_bottom_show, "field 'viewRightBottomShow' and method 'onLongClickView'");
    target.viewRightBottomShow = view;
    viewRightBottomShow = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickView(v);
      }
    });
    // Field names such as tvTireLefTop are used exactly as the activity declares them. Renaming
    // one on either side breaks the assignment.
    target.tvTireLefTop = Utils.findRequiredViewAsType(source, R.id.tv_tireLefTop, "field 'tvTireLefTop'", TextView.class);
    target.tvTemLefTop = Utils.findRequiredViewAsType(source, R.id.tv_temLefTop, "field 'tvTemLefTop'", TextView.class);
    target.tvTireRightTop = Utils.findRequiredViewAsType(source, R.id.tv_tireRightTop, "field 'tvTireRightTop'", TextView.class);
    target.tvTemRightTop = Utils.findRequiredViewAsType(source, R.id.tv_temRightTop, "field 'tvTemRightTop'", TextView.class);
    target.tvTireLeftBottom = Utils.findRequiredViewAsType(source, R.id.tv_tireLeftBottom, "field 'tvTireLeftBottom'", TextView.class);
    target.tvTemLeftBottom = Utils.findRequiredViewAsType(source, R.id.tv_temLeftBottom, "field 'tvTemLeftBottom'", TextView.class);
    target.tvTireRightBottom = Utils.findRequiredViewAsType(source, R.id.tv_tireRightBottom, "field 'tvTireRightBottom'", TextView.class);
    target.tvTemRightBottom = Utils.findRequiredViewAsType(source, R.id.tv_temRightBottom, "field 'tvTemRightBottom'", TextView.class);
    target.tvLeftTopMsg = Utils.findRequiredViewAsType(source, R.id.tv_left_top_msg, "field 'tvLeftTopMsg'", TextView.class);
    target.tvRightTopMsg = Utils.findRequiredViewAsType(source, R.id.tv_right_top_msg, "field 'tvRightTopMsg'", TextView.class);
    target.tvLeftBottomMsg = Utils.findRequiredViewAsType(source, R.id.tv_left_bottom_msg, "field 'tvLeftBottomMsg'", TextView.class);
    target.tvRightBottomMsg = Utils.findRequiredViewAsType(source, R.id.tv_right_bottom_msg, "field 'tvRightBottomMsg'", TextView.class);
    // The description names only a method, because this view is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.item_refresh, "method 'setViewClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // setViewClick receives the refresh item, which is the only view wired to it here.
        target.setViewClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version so that these fields and listeners are
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is read so the field can be nulled before the work starts. A second call then
    // throws, instead of clearing twice or hitting null listener fields.
    TirePressureMonitoringActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields means it stops holding the layout's views once unbinding
    // is done.
    target.imvLogo = null;
    target.tvCarNum = null;
    target.setting = null;
    target.imvLeftTopWarning = null;
    target.rlLeftTopTireState = null;
    target.imvLeftTopPressure = null;
    target.rlLeftTopPressure = null;
    target.imvLeftTopPower = null;
    target.rlLeftTopPower = null;
    target.imvLeftTopTemp = null;
    target.rlLeftTopTemp = null;
    target.imvRightTopWarning = null;
    target.rlRightTopTireState = null;
    target.imvRightTopPressure = null;
    target.rlRightTopPressure = null;
    target.imvRightTopPower = null;
    target.rlRightTopPower = null;
    target.imvRightTopTemp = null;
    target.rlRightTopTemp = null;
    target.imvLeftBottomWarning = null;
    target.rlLeftBottomTireState = null;
    target.imvLeftBottomPressure = null;
    target.rlLeftBottomPressure = null;
    target.imvLeftBottomPower = null;
    target.rlLeftBottomPower = null;
    target.imvLeftBottomTemp = null;
    target.rlLeftBottomTemp = null;
    target.imvRightBottomWarning = null;
    target.rlRightBottomTireState = null;
    target.imvRightBottomPressure = null;
    target.rlRightBottomPressure = null;
    target.imvRightBottomPower = null;
    target.rlRightBottomPower = null;
    target.imvRightBottomTemp = null;
    target.rlRightBottomTemp = null;
    target.viewLeftTopBind = null;
    target.viewLeftTopShow = null;
    target.viewRightTopBind = null;
    target.viewRightTopShow = null;
    target.viewLeftBottomBind = null;
    target.viewLeftBottomShow = null;
    target.viewRightBottomBind = null;
    target.viewRightBottomShow = null;
    target.tvTireLefTop = null;
    target.tvTemLefTop = null;
    target.tvTireRightTop = null;
    target.tvTemRightTop = null;
    target.tvTireLeftBottom = null;
    target.tvTemLeftBottom = null;
    target.tvTireRightBottom = null;
    target.tvTemRightBottom = null;
    target.tvLeftTopMsg = null;
    target.tvRightTopMsg = null;
    target.tvLeftBottomMsg = null;
    target.tvRightBottomMsg = null;

    // Listeners are removed through this object's copies because the activity's fields are already
    // null. Each anonymous listener captured target, so detaching them stops callbacks into the
    // activity.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    // The four long-click listeners come off in the same order the corners were bound.
    viewLeftTopShow.setOnLongClickListener(null);
    viewLeftTopShow = null;
    viewRightTopShow.setOnLongClickListener(null);
    viewRightTopShow = null;
    viewLeftBottomShow.setOnLongClickListener(null);
    viewLeftBottomShow = null;
    viewRightBottomShow.setOnLongClickListener(null);
    viewRightBottomShow = null;
    // The refresh item is reachable only through viewRefresh, so its listener is detached here
    // before that reference is dropped.
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
