package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemotePwdActivity_ViewBinding implements Unbinder {
    private RemotePwdActivity target;

    private View sourceView;

    @UiThread
    public RemotePwdActivity_ViewBinding(final RemotePwdActivity target, View source) {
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
        RemotePwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.next = null;
        target.hintView = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
