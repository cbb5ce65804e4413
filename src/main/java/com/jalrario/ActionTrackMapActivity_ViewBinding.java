/*
 * Butter Knife binder for ActionTrackMapActivity. The constructor looks up each required view in
 * source, casts it and stores it into the target's fields. It also routes clicks on the three rows
 * rl_rapid_add, rl_rapid_dec and rl_turn to target.setViewClick through debouncing listeners.
 * unbind clears the target, nulls every bound field, detaches the listeners, and throws if it is
 * called a second time.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ActionTrackMapActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private ActionTrackMapActivity target;

  /**
   * Raw row view kept only so unbind can detach its click listener after the target field is
   * nulled.
   */
  private View rlAddView;

  private View rlDecView;

  private View rlTurnView;

  @UiThread
  public ActionTrackMapActivity_ViewBinding(final ActionTrackMapActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and appears in the exception message if the id is
    // missing from source.
    target.addCount = Utils.findRequiredViewAsType(source, R.id.tv_add_count, "field 'addCount'", TextView.class);
    target.imvAdd = Utils.findRequiredViewAsType(source, R.id.imv_add, "field 'imvAdd'", ImageView.class);
    // findRequiredView and castView are used instead of findRequiredViewAsType because the uncast
    // view is also needed to attach the click listener.
    view = Utils.findRequiredView(source, R.id.rl_rapid_add, "field 'rlAdd' and method 'setViewClick'");
    target.rlAdd = Utils.castView(view, R.id.rl_rapid_add, "field 'rlAdd'", RelativeLayout.class);
    rlAddView = view;
    // The debouncing listener collapses rapid repeated taps into one setViewClick call; all three
    // rows share that handler, which tells them apart by view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.decCount = Utils.findRequiredViewAsType(source, R.id.tv_dec_count, "field 'decCount'", TextView.class);
    target.imvDec = Utils.findRequiredViewAsType(source, R.id.imv_dec, "field 'imvDec'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_rapid_dec, "field 'rlDec' and method 'setViewClick'");
    target.rlDec = Utils.castView(view, R.id.rl_rapid_dec, "field 'rlDec'", RelativeLayout.class);
    rlDecView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.trunCount = Utils.findRequiredViewAsType(source, R.id.tv_trun_count, "field 'trunCount'", TextView.class);
    target.imvTrun = Utils.findRequiredViewAsType(source, R.id.imv_trun, "field 'imvTrun'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_turn, "field 'rlTurn' and method 'setViewClick'");
    target.rlTurn = Utils.castView(view, R.id.rl_turn, "field 'rlTurn'", RelativeLayout.class);
    rlTurnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewClick(v);
      }
    });
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mLayout'", SlidingUpPanelLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    target.startPosition = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'startPosition'", TextView.class);
    target.stopPosition = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'stopPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionTrackMapActivity target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCount = null;
    target.imvAdd = null;
    target.rlAdd = null;
    target.decCount = null;
    target.imvDec = null;
    target.rlDec = null;
    target.trunCount = null;
    target.imvTrun = null;
    target.rlTurn = null;
    target.mLayout = null;
    target.gridView = null;
    target.startPosition = null;
    target.stopPosition = null;

    // Listeners are removed through the views held here, since the target's fields were nulled
    // above.
    rlAddView.setOnClickListener(null);
    rlAddView = null;
    rlDecView.setOnClickListener(null);
    rlDecView = null;
    rlTurnView.setOnClickListener(null);
    rlTurnView = null;
  }
}
