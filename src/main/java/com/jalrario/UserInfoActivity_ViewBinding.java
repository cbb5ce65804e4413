/*
 * The constructor looks up thirteen required views by id into UserInfoActivity's fields. Four of
 * them, the birthday, province and city rows and the right text button, also get click listeners,
 * each calling its own handler with no arguments. Those four views are kept in private fields so
 * that unbind() can detach the listeners after nulling every bound field. The binding must be
 * built on the main thread once the layout is inflated, and unbind() may run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds UserInfoActivity's @BindView fields and routes the clicks of its four @OnClick views;
 * found by ButterKnife.bind in BaseActivity.setContentView.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(). A second unbind() sees null and throws IllegalStateException.
   */
  private UserInfoActivity target;

  /**
   * These are the views that carry listeners. They are kept only so unbind() can remove those
   * listeners.
   */
  private View birthdayLayoutClickView;
  private View provinceLayoutClickView;
  private View cityLayoutClickView;
  private View rightButtonClickView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted field name, if the id is
    // absent or the view is not of the given class.
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'userNameView'", EditText.class);
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'birthdayView'", TextView.class);
    target.provinceView = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'provinceView'", TextView.class);
    target.cityView = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'cityView'", TextView.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.rl_account, "field 'accountLayout'", RelativeLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'phoneLayout'", RelativeLayout.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'codeLayout'", RelativeLayout.class);
    target.merchantLayout = Utils.findRequiredViewAsType(source, R.id.rl_merchant, "field 'merchantLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_birthday, "field 'birthdayLayout' and method 'showDateDialog'");
    target.birthdayLayout = Utils.castView(view, R.id.ll_birthday, "field 'birthdayLayout'", LinearLayout.class);
    birthdayLayoutClickView = view;
    // Debounced: a second tap before the first is released on the main thread is ignored, so only
    // one date dialog opens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike MainActivity's onViewClick, these handlers take no view argument, since each view
        // has its own method.
        target.showDateDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_province, "field 'provinceLayout' and method 'choiseProvince'");
    target.provinceLayout = Utils.castView(view, R.id.ll_province, "field 'provinceLayout'", LinearLayout.class);
    provinceLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiseProvince();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city, "field 'cityLayout' and method 'choiseCity'");
    target.cityLayout = Utils.castView(view, R.id.ll_city, "field 'cityLayout'", LinearLayout.class);
    cityLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiseCity();
      }
    });
    target.changePhoneView = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'changePhoneView'", TextView.class);
    // Bound both as the rightButton field and as the click source for rightButtonClicked.
    view = Utils.findRequiredView(source, R.id.btn_text_right, "field 'rightButton' and method 'rightButtonClicked'");
    target.rightButton = Utils.castView(view, R.id.btn_text_right, "field 'rightButton'", TextView.class);
    rightButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated unbind() always fails at the check above.
    this.target = null;

    target.userNameView = null;
    target.birthdayView = null;
    target.provinceView = null;
    target.cityView = null;
    target.accountLayout = null;
    target.phoneLayout = null;
    target.codeLayout = null;
    target.merchantLayout = null;
    target.birthdayLayout = null;
    target.provinceLayout = null;
    target.cityLayout = null;
    target.changePhoneView = null;
    target.rightButton = null;

    // The listener is detached before the reference is dropped, so the view stops holding the
    // anonymous listener, which captures target.
    birthdayLayoutClickView.setOnClickListener(null);
    birthdayLayoutClickView = null;
    provinceLayoutClickView.setOnClickListener(null);
    provinceLayoutClickView = null;
    cityLayoutClickView.setOnClickListener(null);
    cityLayoutClickView = null;
    rightButtonClickView.setOnClickListener(null);
    rightButtonClickView = null;
  }
}
