/*
 * Connects the look-for-car screen's views to its fields and routes clicks on the lamp and horn
 * buttons to setViewClick. The constructor looks up each required view by id and casts it. It
 * keeps the two clickable views so that unbind can detach their listeners. unbind clears every
 * field and throws if it is called twice.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemoteLookForCarAllActivity_ViewBinding implements Unbinder {
    private RemoteLookForCarAllActivity target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View lookFlashView;
    private View lookView;

    @UiThread
    public RemoteLookForCarAllActivity_ViewBinding(final RemoteLookForCarAllActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted field name if the view is missing from the layout; the
        // debouncing listener ignores rapid repeat clicks.
        view = Utils.findRequiredView(source, R.id.imv_look_flash, "field 'imvLookFlash' and method 'setViewClick'");
        target.imvLookFlash = Utils.castView(view, R.id.imv_look_flash, "field 'imvLookFlash'", TextView.class);
        lookFlashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setViewClick(clicked);
            }
        });
        target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imv_look, "field 'look' and method 'setViewClick'");
        target.look = Utils.castView(view, R.id.imv_look, "field 'look'", TextView.class);
        lookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setViewClick(clicked);
            }
        });
        target.carLook = Utils.findRequiredViewAsType(source, R.id.tv_car_look, "field 'carLook'", TextView.class);
        target.sendSuccess = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'sendSuccess'", TextView.class);
        target.remidView = Utils.findRequiredViewAsType(source, R.id.rl_remind, "field 'remidView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RemoteLookForCarAllActivity target = this.target;
        // A second call finds target null and throws, so the bindings are released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvLookFlash = null;
        target.carNum = null;
        target.look = null;
        target.carLook = null;
        target.sendSuccess = null;
        target.remidView = null;

        lookFlashView.setOnClickListener(null);
        lookFlashView = null;
        lookView.setOnClickListener(null);
        lookView = null;
    }
}
