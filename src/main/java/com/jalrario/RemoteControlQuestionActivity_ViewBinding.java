/*
 * Binds the question row and the two text fields, and sends clicks on the question selector and
 * the next button to viewClick. Both clicks pass the clicked view through, so one method can
 * switch on its id. Both listeners debounce, so a quick second tap is ignored. unbind clears the
 * three fields and both listeners, and throws if it runs a second time.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteControlQuestionActivity_ViewBinding implements Unbinder {
  private RemoteControlQuestionActivity target;

  private View wentiView;

  private View nextView;

  @UiThread
  public RemoteControlQuestionActivity_ViewBinding(final RemoteControlQuestionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // supply all three.
    target.wentiLayout = Utils.findRequiredViewAsType(source, R.id.relative_wenti, "field 'wentiLayout'", RelativeLayout.class);
    target.wtContentView = Utils.findRequiredViewAsType(source, R.id.remote_pwd2, "field 'wtContentView'", EditText.class);
    target.daView = Utils.findRequiredViewAsType(source, R.id.remote_pwd3, "field 'daView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wenti, "method 'viewClick'");
    wentiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, whose id viewClick uses to pick its branch.
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'viewClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlQuestionActivity target = this.target;
    // A null target means the bindings were cleared already, so a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wentiLayout = null;
    target.wtContentView = null;
    target.daView = null;

    // Removing the listeners drops the reference each one holds to the activity.
    wentiView.setOnClickListener(null);
    wentiView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
