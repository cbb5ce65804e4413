/*
 * Binds SharingOrderActivity's pager and three tab views through ButterKnife, and routes taps on
 * all three tabs to the activity's onViewClick. Each tab view is also kept here so that unbind can
 * remove its listener after clearing the activity's fields. unbind works once and throws on a
 * second call.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.widget.CustomViewPager;

public class SharingOrderActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind, which is how a repeated unbind is
     * detected.
     */
    private SharingOrderActivity activity;
    private View oneMonthView;
    private View threeMonthView;
    private View allMonthView;

    @UiThread
    public SharingOrderActivity_ViewBinding(final SharingOrderActivity orderActivity, View source) {
        this.activity = orderActivity;
        // The pager is bound before the tabs. If a view id is missing, the lookup fails with the
        // quoted field description.
        orderActivity.viewPager = Utils.findRequiredViewAsType(source, R.id.viwepager, "field 'viewPager'", CustomViewPager.class);
        // Each tab is looked up once and serves two roles: cast to TextView for the activity
        // field, and used as the click source.
        View view = Utils.findRequiredView(source, R.id.tv_one_month, "field 'oneMonth' and method 'onViewClick'");
        orderActivity.oneMonth = Utils.castView(view, R.id.tv_one_month, "field 'oneMonth'", TextView.class);
        oneMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderActivity.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_three_month, "field 'threeMonth' and method 'onViewClick'");
        orderActivity.threeMonth = Utils.castView(view, R.id.tv_three_month, "field 'threeMonth'", TextView.class);
        threeMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderActivity.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all, "field 'allMonth' and method 'onViewClick'");
        orderActivity.allMonth = Utils.castView(view, R.id.tv_all, "field 'allMonth'", TextView.class);
        allMonthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                orderActivity.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SharingOrderActivity orderActivity = this.activity;
        if (orderActivity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        orderActivity.viewPager = null;
        orderActivity.oneMonth = null;
        orderActivity.threeMonth = null;
        orderActivity.allMonth = null;

        // Detaching the listeners removes the references from these views back to the activity
        // through the anonymous listeners.
        oneMonthView.setOnClickListener(null);
        oneMonthView = null;
        threeMonthView.setOnClickListener(null);
        threeMonthView = null;
        allMonthView.setOnClickListener(null);
        allMonthView = null;
    }
}
