/*
 * Looks up RecallDetailActivity's four views by id and resolves its detail-title string from
 * resources. unbind nulls the four views once and leaves the string in place.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecallDetailActivity_ViewBinding implements Unbinder {
  private RecallDetailActivity target;

  @UiThread
  public RecallDetailActivity_ViewBinding(RecallDetailActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.baioti, "field 'titleView'", TextView.class);
    target.atitleView = Utils.findRequiredViewAsType(source, R.id.title1, "field 'atitleView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'timeView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'contentView'", WebView.class);
    // The string is read through the source view's context at bind time, and because it is not a
    // view, unbind does not clear it.
    target.atitleStr = source.getContext().getResources().getString(R.string.recall_info_detail);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecallDetailActivity target = this.target;
    // Nulling this.target before the fields makes a second unbind throw instead of repeating the
    // clean-up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.atitleView = null;
    target.timeView = null;
    target.contentView = null;
  }
}
