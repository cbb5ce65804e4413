/*
 * Connects WDialog's @BindView fields to views found in an inflated view tree, and clears those
 * fields again. The constructor runs when ButterKnife.bind is called on the dialog, and unbind
 * undoes that work once. The target reference is the only state kept between the two calls.
 */
package com.jalrario.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrario.R;

public class WDialog_ViewBinding implements Unbinder {
  private WDialog target;

  @UiThread
  public WDialog_ViewBinding(WDialog target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing from source or the view has a
    // different type. The quoted field name is used only in that error message.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleLayout'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'contentView'", TextView.class);
    target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'positiveBtn'", LinearLayout.class);
    target.negativeBtn = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'negativeBtn'", LinearLayout.class);
    target.imgPositive = Utils.findRequiredViewAsType(source, R.id.img_positive, "field 'imgPositive'", ImageView.class);
    target.textPositive = Utils.findRequiredViewAsType(source, R.id.text_positive, "field 'textPositive'", TextView.class);
    target.imgNegative = Utils.findRequiredViewAsType(source, R.id.img_negative, "field 'imgNegative'", ImageView.class);
    target.textNegative = Utils.findRequiredViewAsType(source, R.id.text_negative, "field 'textNegative'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.msg_scrollview, "field 'mScrollView'", ScrollView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_rootview, "field 'rootView'", LinearLayout.class);
    target.contentRootView = Utils.findRequiredViewAsType(source, R.id.ll_cotentview, "field 'contentRootView'", LinearLayout.class);
    target.ll_btn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'll_btn'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WDialog target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Nulling the fields drops the dialog's references to its views. Any WDialog method that
    // touches one of these fields afterwards would get a NullPointerException.
    target.titleLayout = null;
    target.tvTitle = null;
    target.contentView = null;
    target.positiveBtn = null;
    target.negativeBtn = null;
    target.imgPositive = null;
    target.textPositive = null;
    target.imgNegative = null;
    target.textNegative = null;
    target.mScrollView = null;
    target.listView = null;
    target.rootView = null;
    target.contentRootView = null;
    target.ll_btn = null;
    target.progressBar = null;
  }
}
