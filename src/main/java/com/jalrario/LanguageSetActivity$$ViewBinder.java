/*
 * Connects the tv_save view of a LanguageSetActivity to its setViewClick method. bind looks the
 * view up as required and gives it a debouncing click listener that calls the method. unbind
 * releases nothing because no fields are bound.
 */
package com.jalrario;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LanguageSetActivity$$ViewBinder<T extends LanguageSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_save, "method 'setViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setViewClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
