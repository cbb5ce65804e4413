package com.telsano.navipoi.gaode;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrario.R;

/**
 * Butter Knife binder for nodataView. findRequiredView fails when the layout lacks
 * R.id.tv_no_data, and unbind drops the reference.
 */
public class TrackManagerActivity$$ViewBinder<T extends TrackManagerActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = (View) finder.findRequiredView(source, R.id.tv_no_data, "field 'nodataView'");
		target.nodataView = finder.castView(view, R.id.tv_no_data, "field 'nodataView'");
	}

	@Override
	public void unbind(T target) {
		target.nodataView = null;
	}
}
