/*
 * Connects the activity's next view to its field and click handler, and undoes both on unbind. The
 * constructor looks up the required view, casts it to TextView and routes debounced clicks to
 * setViewClick. After unbind the target reference is gone.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateRemotePwdActivity_ViewBinding implements Unbinder {
  private UpdateRemotePwdActivity target;

  private View nextView;

  @UiThread
  public UpdateRemotePwdActivity_ViewBinding(final UpdateRemotePwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'setViewClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateRemotePwdActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.next = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
