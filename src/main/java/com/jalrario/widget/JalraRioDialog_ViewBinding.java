/*
 * Fills each view field of JalraRioDialog from the given source view by id and checks its type,
 * then clears those same fields on unbind. Butter Knife's bind(this) call in the dialog
 * constructor reaches this class with the dialog window's content as source, so setContentView
 * must run first. After unbind the dialog's view fields are null, and any dialog setter that
 * touches them would fail.
 */
package com.jalrario.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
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

public class JalraRioDialog_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null marks bindings already cleared.
   */
  private JalraRioDialog target;

  @UiThread
  public JalraRioDialog_ViewBinding(JalraRioDialog target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is absent from
    // source or the view has another type, so a layout missing any of these ids makes the dialog
    // constructor fail.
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
    target.imvTitle = Utils.findRequiredViewAsType(source, R.id.imv_title, "field 'imvTitle'", ImageView.class);
    target.imvBg = Utils.findRequiredViewAsType(source, R.id.imv_bg, "field 'imvBg'", ImageView.class);
    target.llCheckBox = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheckBox'", LinearLayout.class);
    target.cbView = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbView'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws instead of clearing
    // again.
    JalraRioDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, releasing the views from the dialog.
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
    target.imvTitle = null;
    target.imvBg = null;
    target.llCheckBox = null;
    target.cbView = null;
  }
}
