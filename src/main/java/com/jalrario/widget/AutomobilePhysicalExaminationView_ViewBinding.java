/*
 * Connects an AutomobilePhysicalExaminationView to the child views inside a source view. The
 * constructor looks up each child by resource ID and stores it in the target's matching field. It
 * also gives six of the views a click listener that forwards to target.onViewClick. Those six
 * views are kept in this object's own fields so that unbind() can detach the listeners later.
 * unbind() may be called only once; it clears the target's fields and every listener set here.
 */
package com.jalrario.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.R;

/**
 * Holds the bound target between construction and unbind(); a null value marks the bindings as
 * already cleared.
 */
public class AutomobilePhysicalExaminationView_ViewBinding implements Unbinder {
    private AutomobilePhysicalExaminationView target;

    /**
     * References to the six views given click listeners, kept so unbind() can remove each
     * listener; the last three have no matching field on the target.
     */
    private View viewMoreFunction;
    private View viewCheck;
    private View viewTotalMileage;
    private View viewMaintain;
    private View viewWantService;
    private View viewCarTechnician;

    @UiThread
    public AutomobilePhysicalExaminationView_ViewBinding(final AutomobilePhysicalExaminationView target, View source) {
        this.target = target;

        target.imvLogoCheckView = Utils.findRequiredViewAsType(source, R.id.imv_logo_check, "field 'imvLogoCheckView'", ImageView.class);
        target.carNumCheckView = Utils.findRequiredViewAsType(source, R.id.tv_car_num_check, "field 'carNumCheckView'", TextView.class);
        target.flowView = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'flowView'", TextView.class);
        target.checkResultView = Utils.findRequiredViewAsType(source, R.id.tv_check_result, "field 'checkResultView'", TextView.class);
        target.imvArcView = Utils.findRequiredViewAsType(source, R.id.imv_arc, "field 'imvArcView'", ImageView.class);
        target.totalMileageView = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'totalMileageView'", TextView.class);
        target.nextMaintainView = Utils.findRequiredViewAsType(source, R.id.tv_next_maintain, "field 'nextMaintainView'", TextView.class);
        target.imvBg = Utils.findRequiredViewAsType(source, R.id.imv_bg, "field 'imvBg'", ImageView.class);
        target.checkView = Utils.findRequiredViewAsType(source, R.id.imv_check, "field 'checkView'", ImageView.class);
        target.wantServiceView = Utils.findRequiredViewAsType(source, R.id.imv_want_service, "field 'wantServiceView'", ImageView.class);
        target.carTechnicianView = Utils.findRequiredViewAsType(source, R.id.imv_car_technician, "field 'carTechnicianView'", ImageView.class);
        // Clickable views are looked up untyped first, so the same View can be cast into the
        // target field and also kept here for listener removal; the description names both the
        // field and the method for error messages.
        View more_function = Utils.findRequiredView(source, R.id.tv_check_main_more_function, "field 'moreFunctionView' and method 'onViewClick'");
        target.moreFunctionView = Utils.castView(more_function, R.id.tv_check_main_more_function, "field 'moreFunctionView'", TextView.class);
        viewMoreFunction = more_function;
        // DebouncingOnClickListener drops a click that arrives right after another, so a fast
        // double tap reaches onViewClick once; all six views share that one handler, which
        // receives the clicked view.
        more_function.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        target.inputMaintainImageView = Utils.findRequiredViewAsType(source, R.id.imv_input_maintain, "field 'inputMaintainImageView'", ImageView.class);
        target.totalMileageImageView = Utils.findRequiredViewAsType(source, R.id.imv_input_total_mileage, "field 'totalMileageImageView'", ImageView.class);
        View check = Utils.findRequiredView(source, R.id.ll_check, "field 'llCheckView' and method 'onViewClick'");
        target.llCheckView = Utils.castView(check, R.id.ll_check, "field 'llCheckView'", LinearLayout.class);
        viewCheck = check;
        check.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View total_mileage = Utils.findRequiredView(source, R.id.ll_total_mileage, "field 'totalMileage' and method 'onViewClick'");
        target.totalMileage = Utils.castView(total_mileage, R.id.ll_total_mileage, "field 'totalMileage'", LinearLayout.class);
        viewTotalMileage = total_mileage;
        total_mileage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        target.mileageView = Utils.findRequiredViewAsType(source, R.id.ll_mileage, "field 'mileageView'", LinearLayout.class);
        // ll_maintain, ll_want_service and ll_car_technician are click targets only: they are not
        // stored on the target, just kept here for unbind().
        View maintain = Utils.findRequiredView(source, R.id.ll_maintain, "method 'onViewClick'");
        viewMaintain = maintain;
        maintain.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View want_service = Utils.findRequiredView(source, R.id.ll_want_service, "method 'onViewClick'");
        viewWantService = want_service;
        want_service.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        View car_technician = Utils.findRequiredView(source, R.id.ll_car_technician, "method 'onViewClick'");
        viewCarTechnician = car_technician;
        car_technician.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target locally and nulling the field before clearing makes a second unbind()
        // fail with the exception below instead of touching the views again.
        AutomobilePhysicalExaminationView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the target's references to the view hierarchy, so the target
        // must not use them after unbind().
        target.imvLogoCheckView = null;
        target.carNumCheckView = null;
        target.flowView = null;
        target.checkResultView = null;
        target.imvArcView = null;
        target.totalMileageView = null;
        target.nextMaintainView = null;
        target.imvBg = null;
        target.checkView = null;
        target.wantServiceView = null;
        target.carTechnicianView = null;
        target.moreFunctionView = null;
        target.inputMaintainImageView = null;
        target.totalMileageImageView = null;
        target.llCheckView = null;
        target.totalMileage = null;
        target.mileageView = null;

        // Removing each listener means a later click cannot call onViewClick on a target that has
        // been unbound.
        viewMoreFunction.setOnClickListener(null);
        viewMoreFunction = null;
        viewCheck.setOnClickListener(null);
        viewCheck = null;
        viewTotalMileage.setOnClickListener(null);
        viewTotalMileage = null;
        viewMaintain.setOnClickListener(null);
        viewMaintain = null;
        viewWantService.setOnClickListener(null);
        viewWantService = null;
        viewCarTechnician.setOnClickListener(null);
        viewCarTechnician = null;
    }
}
