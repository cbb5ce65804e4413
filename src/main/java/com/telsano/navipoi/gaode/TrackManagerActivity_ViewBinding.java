/*
 * Binds TrackManagerActivity's no-data TextView from the given layout and releases it on unbind. A
 * second unbind throws because target is already null.
 */
package com.telsano.navipoi.gaode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrario.R;

/**
 * Binds nodataView. Binding fails when the layout lacks R.id.tv_no_data, and unbind drops
 * the reference.
 */
public class TrackManagerActivity_ViewBinding implements Unbinder {
  private TrackManagerActivity target;

  @UiThread
  public TrackManagerActivity_ViewBinding(TrackManagerActivity target, View source) {
    this.target = target;

    target.nodataView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'nodataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackManagerActivity target = this.target;
    // target is nulled just below, so only the first unbind passes this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodataView = null;
  }
}
