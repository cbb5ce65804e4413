/*
 * Connects NewsConsultActivity to its layout. The constructor fills menuLayout and contentLayout
 * from source by id, and unbind sets them back to null and drops the target.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewsConsultActivity_ViewBinding implements Unbinder {
  private NewsConsultActivity target;

  @UiThread
  public NewsConsultActivity_ViewBinding(NewsConsultActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when the id is absent or the view has another type.
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'menuLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsConsultActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuLayout = null;
    target.contentLayout = null;
  }
}
