/*
 * Connects RemoteDevicePwdActivity to its layout. The constructor looks up the next and tv_hint
 * views, stores them in the activity's fields and routes debounced clicks on next to setViewClick.
 * unbind undoes this by clearing the fields and the click listener, and it can run only once; a
 * second call throws because target is already null.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteDevicePwdActivity_ViewBinding implements Unbinder {
    private RemoteDevicePwdActivity target;

    private View sourceView;

    @UiThread
    public RemoteDevicePwdActivity_ViewBinding(final RemoteDevicePwdActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'setViewClick'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setViewClick();
            }
        });
        target.hintView = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'hintView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteDevicePwdActivity target = this.target;
        // target is nulled on the first unbind, so this check makes a repeated call fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.next = null;
        target.hintView = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
