/*
 * Connects ShareCarSettingActivity to its layout through ButterKnife. The constructor looks up
 * views under source by id, stores seven of them in the activity's fields, and sends clicks on
 * four views to the activity's single onViewClick. The four clickable views are also kept here so
 * that unbind can detach their listeners. Construct this on the UI thread once the layout exists;
 * unbind may run only once.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareCarSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which treats null here as a repeated call and
     * throws.
     */
    private ShareCarSettingActivity activity;
    /**
     * Kept only so unbind can remove the click listener. The start-time, end-time and save views
     * below are held the same way and are never stored on the activity.
     */
    private View choiseCarView;
    private View startTimeLayout;
    private View endTimeLayout;
    private View saveView;

    @UiThread
    public ShareCarSettingActivity_ViewBinding(final ShareCarSettingActivity deactivity, View source) {
        this.activity = deactivity;
        View view;
        // The description names both the field and the method, so a missing rl_choise_car fails
        // with a message saying what needed it. The view is looked up once and then cast to
        // RelativeLayout, since it serves both roles.
        view = Utils.findRequiredView(source, R.id.rl_choise_car, "field 'choiseCarLayout' and method 'onViewClick'");
        deactivity.choiseCarLayout = Utils.castView(view, R.id.rl_choise_car, "field 'choiseCarLayout'", RelativeLayout.class);
        choiseCarView = view;
        // All four listeners forward to the same onViewClick, so the activity must tell them apart
        // by the clicked view's id. The debouncing listener drops a click that arrives immediately
        // after another one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deactivity.onViewClick(v);
            }
        });
        deactivity.startTimeView = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'startTimeView'", TextView.class);
        deactivity.endTimeView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endTimeView'", TextView.class);
        deactivity.distancePriceView = Utils.findRequiredViewAsType(source, R.id.et_distance_price, "field 'distancePriceView'", EditText.class);
        deactivity.timePriceView = Utils.findRequiredViewAsType(source, R.id.et_time_price, "field 'timePriceView'", EditText.class);
        deactivity.liquidatedDamagesView = Utils.findRequiredViewAsType(source, R.id.et_liquidated_damages, "field 'liquidatedDamagesView'", EditText.class);
        deactivity.carNumView = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNumView'", TextView.class);
        // Only the click handler needs this layout, so no activity field is assigned.
        view = Utils.findRequiredView(source, R.id.rl_start_time, "method 'onViewClick'");
        startTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deactivity.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_end_time, "method 'onViewClick'");
        endTimeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deactivity.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deactivity.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing activity first makes a second unbind throw instead of touching view
        // fields that were already nulled.
        ShareCarSettingActivity deactivity = this.activity;
        if (deactivity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        deactivity.choiseCarLayout = null;
        deactivity.startTimeView = null;
        deactivity.endTimeView = null;
        deactivity.distancePriceView = null;
        deactivity.timePriceView = null;
        deactivity.liquidatedDamagesView = null;
        deactivity.carNumView = null;

        // Listeners are removed because each anonymous listener captures the activity, and leaving
        // one on a view would keep the activity reachable.
        choiseCarView.setOnClickListener(null);
        choiseCarView = null;
        startTimeLayout.setOnClickListener(null);
        startTimeLayout = null;
        endTimeLayout.setOnClickListener(null);
        endTimeLayout = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
