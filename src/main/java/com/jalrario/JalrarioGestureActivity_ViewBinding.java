/*
 * Binds the status text, gesture pad and forget link of JalrarioGestureActivity from a layout root
 * and sends clicks on the forget link, through a debouncing listener, to its forget method. unbind
 * nulls those fields and removes the listener, and it throws if called twice because the first
 * call drops the target.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.gesture.GestureLockViewGroup;

public class JalrarioGestureActivity_ViewBinding implements Unbinder {
  private JalrarioGestureActivity target;

  private View forgetClickView;

  @UiThread
  public JalrarioGestureActivity_ViewBinding(final JalrarioGestureActivity target, View source) {
    this.target = target;

    View view;
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.gestureLockViewGroup = Utils.findRequiredViewAsType(source, R.id.gesturelock, "field 'gestureLockViewGroup'", GestureLockViewGroup.class);
    // One lookup serves both the field and the click handler, and the view is kept in
    // forgetClickView so unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'forgetView' and method 'forget'");
    target.forgetView = Utils.castView(view, R.id.tv_forget, "field 'forgetView'", TextView.class);
    forgetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forget();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JalrarioGestureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_status = null;
    target.gestureLockViewGroup = null;
    target.forgetView = null;

    forgetClickView.setOnClickListener(null);
    forgetClickView = null;
  }
}
