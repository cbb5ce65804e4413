/*
 * Binds four display views into UserRegisterActivity and routes the clicks of four more views
 * through debounced listeners to the single handler onViewClock. That handler receives the clicked
 * view. The listener views have no target fields, so the private fields here are their only
 * references, and unbind() uses them to detach the listeners. The binding is built once on the
 * main thread, and unbind() may run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds UserRegisterActivity's four @BindView fields and routes the clicks of its four @OnClick
 * views to onViewClock; found by ButterKnife.bind in BaseActivity.setContentView.
 */
public class UserRegisterActivity_ViewBinding implements Unbinder {
  private UserRegisterActivity target;

  /**
   * These are the only references to the four clickable views, since the target has no fields for
   * them.
   */
  private View getName1View;
  private View provinceLayoutView;
  private View cityLayoutView;
  private View bornLayoutView;

  @UiThread
  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field if the id is missing or the
    // view is not of the given class.
    target.cityView = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'cityView'", TextView.class);
    target.bornView = Utils.findRequiredViewAsType(source, R.id.tv_born, "field 'bornView'", TextView.class);
    target.provinceView = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'provinceView'", TextView.class);
    target.newNameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'newNameView'", EditText.class);
    // All four views share onViewClock, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.btn_get_name1, "method 'onViewClock'");
    getName1View = view;
    // Debounced: a click arriving before the previous one is released on the main thread is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClock(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_province, "method 'onViewClock'");
    provinceLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClock(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onViewClock'");
    cityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClock(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_born, "method 'onViewClock'");
    bornLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClock(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second unbind() throws at the check above.
    this.target = null;

    target.cityView = null;
    target.bornView = null;
    target.provinceView = null;
    target.newNameView = null;

    // The listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture target.
    getName1View.setOnClickListener(null);
    getName1View = null;
    provinceLayoutView.setOnClickListener(null);
    provinceLayoutView = null;
    cityLayoutView.setOnClickListener(null);
    cityLayoutView = null;
    bornLayoutView.setOnClickListener(null);
    bornLayoutView = null;
  }
}
