/*
 * Binds the WebView, close text, back frame and progress bar of JalrarioWebActivity from a layout
 * root and sends debounced clicks on the close text to its close method. The back frame gets no
 * listener here, since the activity sets one itself. unbind nulls every bound field, removes the
 * close listener and throws if the bindings were already cleared.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class JalrarioWebActivity_ViewBinding implements Unbinder {
  private JalrarioWebActivity target;

  private View closeClickView;

  @UiThread
  public JalrarioWebActivity_ViewBinding(final JalrarioWebActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // One lookup feeds both the closeBtn field and the click handler, and closeClickView keeps it
    // so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.title0, "field 'closeBtn' and method 'close'");
    target.closeBtn = Utils.castView(view, R.id.title0, "field 'closeBtn'", TextView.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.title_left_image, "field 'backBtn'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JalrarioWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.closeBtn = null;
    target.backBtn = null;
    target.progressBar = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
