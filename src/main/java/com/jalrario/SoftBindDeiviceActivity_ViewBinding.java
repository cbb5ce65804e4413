/*
 * Binds SoftBindDeiviceActivity's twenty-five view fields to views under source through
 * ButterKnife. It also wires a single click listener, on btn_activate, to the activity's
 * onViewClick. Most fields are looked up with a type check (TextView, EditText, LinearLayout or
 * ImageView), while mTypeEngine and panelIDC are taken as plain View. unbind clears every field
 * set here and then the listener; a second call throws because the activity reference is already
 * null.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SoftBindDeiviceActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is the only guard against unbinding
     * twice.
     */
    private SoftBindDeiviceActivity activity;
    /**
     * The only view with a listener, kept so unbind can detach it; the activity's own activate
     * field is cleared separately.
     */
    private View activateView;

    @UiThread
    public SoftBindDeiviceActivity_ViewBinding(final SoftBindDeiviceActivity deviceActivity, View source) {
        this.activity = deviceActivity;
        // Each required lookup fails with the quoted field description if the id is absent or the
        // view is not of the requested class. The layout must therefore contain every id listed
        // here.
        deviceActivity.panel_idc = Utils.findRequiredViewAsType(source, R.id.panel_idc, "field 'panel_idc'", TextView.class);
        deviceActivity.car_series = Utils.findRequiredViewAsType(source, R.id.car_series, "field 'car_series'", TextView.class);
        deviceActivity.ll_car_series = Utils.findRequiredViewAsType(source, R.id.ll_car_series, "field 'll_car_series'", LinearLayout.class);
        deviceActivity.car_models = Utils.findRequiredViewAsType(source, R.id.car_models, "field 'car_models'", TextView.class);
        deviceActivity.ll_car_models = Utils.findRequiredViewAsType(source, R.id.ll_car_models, "field 'll_car_models'", LinearLayout.class);
        deviceActivity.ll_car_VIN = Utils.findRequiredViewAsType(source, R.id.ll_car_VIN, "field 'll_car_VIN'", LinearLayout.class);
        deviceActivity.car_VIN = Utils.findRequiredViewAsType(source, R.id.car_VIN, "field 'car_VIN'", TextView.class);
        deviceActivity.car_number = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'car_number'", EditText.class);
        deviceActivity.ll_car_number = Utils.findRequiredViewAsType(source, R.id.ll_car_number, "field 'll_car_number'", LinearLayout.class);
        deviceActivity.last_insure_time = Utils.findRequiredViewAsType(source, R.id.last_insure_time, "field 'last_insure_time'", TextView.class);
        deviceActivity.ll_insure_time = Utils.findRequiredViewAsType(source, R.id.ll_insure_time, "field 'll_insure_time'", LinearLayout.class);
        deviceActivity.tv_mot = Utils.findRequiredViewAsType(source, R.id.tv_mot, "field 'tv_mot'", TextView.class);
        deviceActivity.ll_mot = Utils.findRequiredViewAsType(source, R.id.ll_mot, "field 'll_mot'", LinearLayout.class);
        deviceActivity.mTextTypeEngine = Utils.findRequiredViewAsType(source, R.id.TypeEngine, "field 'mTextTypeEngine'", TextView.class);
        // mTypeEngine is bound without a type, so any view class under ll_carTypeEngine is
        // accepted; panelIDC below is bound the same way.
        deviceActivity.mTypeEngine = Utils.findRequiredView(source, R.id.ll_carTypeEngine, "field 'mTypeEngine'");
        // btn_activate is cast to TextView for the activate field, so a Button, being a TextView
        // subclass, also passes the check.
        View view = Utils.findRequiredView(source, R.id.btn_activate, "field 'activate' and method 'onViewClick'");
        deviceActivity.activate = Utils.castView(view, R.id.btn_activate, "field 'activate'", TextView.class);
        activateView = view;
        // Clicks are debounced, so a second tap arriving immediately after the first does not
        // reach onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                deviceActivity.onViewClick(v);
            }
        });
        deviceActivity.more1 = Utils.findRequiredViewAsType(source, R.id.imv_more1, "field 'more1'", ImageView.class);
        deviceActivity.more2 = Utils.findRequiredViewAsType(source, R.id.imv_more2, "field 'more2'", ImageView.class);
        deviceActivity.pen = Utils.findRequiredViewAsType(source, R.id.imv_pen, "field 'pen'", ImageView.class);
        deviceActivity.cal1 = Utils.findRequiredViewAsType(source, R.id.imv_cal1, "field 'cal1'", ImageView.class);
        deviceActivity.cal2 = Utils.findRequiredViewAsType(source, R.id.imv_cal2, "field 'cal2'", ImageView.class);
        deviceActivity.more3 = Utils.findRequiredViewAsType(source, R.id.imv_more3, "field 'more3'", ImageView.class);
        deviceActivity.panelIDC = Utils.findRequiredView(source, R.id.ll_panel_idc, "field 'panelIDC'");
        deviceActivity.remid = Utils.findRequiredViewAsType(source, R.id.tv_remid, "field 'remid'", TextView.class);
        deviceActivity.imvVIN = Utils.findRequiredViewAsType(source, R.id.imv_VIN, "field 'imvVIN'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The activity reference is cleared before the fields, so any later unbind call sees null
        // and throws.
        SoftBindDeiviceActivity deviceActivity = this.activity;
        if (deviceActivity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        // Fields are cleared in the same order they were bound. Each of the twenty-five must be
        // nulled here so that the activity holds no view after unbinding.
        deviceActivity.panel_idc = null;
        deviceActivity.car_series = null;
        deviceActivity.ll_car_series = null;
        deviceActivity.car_models = null;
        deviceActivity.ll_car_models = null;
        deviceActivity.ll_car_VIN = null;
        deviceActivity.car_VIN = null;
        deviceActivity.car_number = null;
        deviceActivity.ll_car_number = null;
        deviceActivity.last_insure_time = null;
        deviceActivity.ll_insure_time = null;
        deviceActivity.tv_mot = null;
        deviceActivity.ll_mot = null;
        deviceActivity.mTextTypeEngine = null;
        deviceActivity.mTypeEngine = null;
        deviceActivity.activate = null;
        deviceActivity.more1 = null;
        deviceActivity.more2 = null;
        deviceActivity.pen = null;
        deviceActivity.cal1 = null;
        deviceActivity.cal2 = null;
        deviceActivity.more3 = null;
        deviceActivity.panelIDC = null;
        deviceActivity.remid = null;
        deviceActivity.imvVIN = null;

        // The listener captures the activity, so leaving it on the view would keep the activity
        // reachable after unbinding.
        activateView.setOnClickListener(null);
        activateView = null;
    }
}
