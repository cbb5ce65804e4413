/*
 * Binds a QDResources instance's five tab TextViews and its pull-to-refresh list from an inflated
 * view tree, and sends every tab click to the target's single onClick method. The constructor
 * fills the target's fields, so it has to run on the UI thread before the target uses them. unbind
 * reverses everything exactly once: it nulls the target's view fields and strips the tab
 * listeners, after which the binding holds no views.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.pulltorefresh.PullToRefreshListView;

public class QDResources_ViewBinding implements Unbinder {
  private QDResources target;

  /**
   * Each tab view is kept here as well as on the target, so unbind can still reach it to remove
   * its click listener after the target's fields are nulled.
   */
  private View allTabView;
  private View xiuTabView;
  private View jiuTabView;
  private View baoTabView;
  private View baojiaTabView;

  @UiThread
  public QDResources_ViewBinding(final QDResources target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.tab_all, "field 'allTab' and method 'onClick'");
    target.allTab = Utils.castView(view, R.id.tab_all, "field 'allTab'", TextView.class);
    allTabView = view;
    // Butter Knife's debouncing listener drops further clicks on any debounced view until the main
    // thread has finished the current one, so quick taps on two tabs give only one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five tabs share this handler and pass in the clicked view, so the target has to tell
        // the tabs apart by that view.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_xiu, "field 'xiuTab' and method 'onClick'");
    target.xiuTab = Utils.castView(view, R.id.tab_xiu, "field 'xiuTab'", TextView.class);
    xiuTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_jiu, "field 'jiuTab' and method 'onClick'");
    target.jiuTab = Utils.castView(view, R.id.tab_jiu, "field 'jiuTab'", TextView.class);
    jiuTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_bao, "field 'baoTab' and method 'onClick'");
    target.baoTab = Utils.castView(view, R.id.tab_bao, "field 'baoTab'", TextView.class);
    baoTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_baojia, "field 'baojiaTab' and method 'onClick'");
    target.baojiaTab = Utils.castView(view, R.id.tab_baojia, "field 'baojiaTab'", TextView.class);
    baojiaTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The list gets no listener here, so no View field is kept for it and unbind only nulls the
    // target's reference.
    target.baojiaListView = Utils.findRequiredViewAsType(source, R.id.baojia_list, "field 'baojiaListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QDResources target = this.target;
    // Clearing this.target first makes unbind single-use; a second call fails here rather than
    // running the view clean-up again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allTab = null;
    target.xiuTab = null;
    target.jiuTab = null;
    target.baoTab = null;
    target.baojiaTab = null;
    target.baojiaListView = null;

    // Each anonymous listener captures the target, so removing it stops the tab views from keeping
    // the target reachable after unbind.
    allTabView.setOnClickListener(null);
    allTabView = null;
    xiuTabView.setOnClickListener(null);
    xiuTabView = null;
    jiuTabView.setOnClickListener(null);
    jiuTabView = null;
    baoTabView.setOnClickListener(null);
    baoTabView = null;
    baojiaTabView.setOnClickListener(null);
    baojiaTabView = null;
  }
}
