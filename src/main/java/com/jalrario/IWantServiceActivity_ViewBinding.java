/*
 * Connects IWantServiceActivity's layout to its fields and click handler. The constructor looks up
 * each required view in source, assigns it to the matching field, and attaches click listeners to
 * rl_service_type and btn_commit, both of which call onViewClicked. unbind reverses this by
 * clearing the fields and listeners, and it may run only once per binding.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IWantServiceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private IWantServiceActivity target;

    /**
     * Held so unbind can detach their click listeners.
     */
    private View rlServiceTypeView, commitButtonView;

    @UiThread
    public IWantServiceActivity_ViewBinding(IWantServiceActivity target, View source) {
        this.target = target;
        // Each required lookup throws, naming the field, when the view is missing or has another
        // type.
        target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
        target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
        target.rlSet = Utils.findRequiredViewAsType(source, R.id.rl_set, "field 'rlSet'", RelativeLayout.class);
        target.tvCarTypeModel = Utils.findRequiredViewAsType(source, R.id.tv_car_type_model, "field 'tvCarTypeModel'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.scrollviewService = Utils.findRequiredViewAsType(source, R.id.scrollview_service, "field 'scrollviewService'", ScrollView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_service_type, "field 'rlServiceType' and method 'onViewClicked'");
        target.rlServiceType = Utils.castView(view, R.id.rl_service_type, "field 'rlServiceType'", RelativeLayout.class);
        rlServiceTypeView = view;
        // The debouncing listener drops a repeated click that arrives before the first one is
        // handled, so a double tap does not open the dialog or submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.etProblemDescription = Utils.findRequiredViewAsType(source, R.id.et_problem_description, "field 'etProblemDescription'", EditText.class);
        // The commit button has no field; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
        commitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IWantServiceActivity _target = target;
        // A second call throws, because the first call already cleared target.
        if (_target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        _target.imvLogo = null;
        _target.carNum = null;
        _target.rlSet = null;
        _target.tvCarTypeModel = null;
        _target.recyclerView = null;
        _target.scrollviewService = null;
        _target.rlServiceType = null;
        _target.etProblemDescription = null;
        rlServiceTypeView.setOnClickListener(null);
        rlServiceTypeView = null;
        commitButtonView.setOnClickListener(null);
        commitButtonView = null;
    }
}
