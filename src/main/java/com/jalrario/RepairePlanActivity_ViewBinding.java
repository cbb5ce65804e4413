/*
 * Binds RepairePlanActivity's annotated fields and its click handler to views inside a source
 * view, and clears them again in unbind. Five fields use optional lookups, so a missing id leaves
 * null. The wiexiu view is required. It is cast to repairView and given a debouncing listener that
 * calls onViewClick.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RepairePlanActivity_ViewBinding implements Unbinder {
    private RepairePlanActivity target;
    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View repairClickView;

    @UiThread
    public RepairePlanActivity_ViewBinding(final RepairePlanActivity target, View source) {
        this.target = target;

        View view;
        target.carLogo = Utils.findOptionalViewAsType(source, R.id.car_logo, "field 'carLogo'", ImageView.class);
        target.carText = Utils.findOptionalViewAsType(source, R.id.car_text, "field 'carText'", TextView.class);
        target.conentTitle = Utils.findOptionalViewAsType(source, R.id.car_context_weixiu, "field 'conentTitle'", TextView.class);
        target.expandableListView = Utils.findOptionalViewAsType(source, R.id.expandlist, "field 'expandableListView'", ExpandableListView.class);
        target.imageDemo = Utils.findOptionalViewAsType(source, R.id.image_demo, "field 'imageDemo'", ImageView.class);
        // Butterknife's findRequiredView throws when the id is missing, so the layout must contain
        // wiexiu.
        view = Utils.findRequiredView(source, R.id.wiexiu, "method 'onViewClick'");
        target.repairView = Utils.castView(view, R.id.wiexiu, "field 'repairView'", TextView.class);
        repairClickView = view;
        // DebouncingOnClickListener ignores clicks that follow too quickly after one it has just
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RepairePlanActivity target = this.target;
        // A second call throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.carLogo = null;
        target.carText = null;
        target.conentTitle = null;
        target.expandableListView = null;
        target.imageDemo = null;
        target.repairView = null;

        // Removing the listener drops its reference to the activity held through target.
        repairClickView.setOnClickListener(null);
        repairClickView = null;
    }
}
