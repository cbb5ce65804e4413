/*
 * ButterKnife view binding for the check-car screen: the constructor looks up three required views
 * in source and stores them in the activity's fields, and unbind sets those fields to null again.
 * unbind can be called only once; a second call throws IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class JalraRioCheckCarActivity_ViewBinding implements Unbinder {
    private JalraRioCheckCarActivity target;


    @UiThread
    public JalraRioCheckCarActivity_ViewBinding(JalraRioCheckCarActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has a
        // different type; the quoted text names the field in that error.
        target.imvLogo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imvLogo'", ImageView.class);
        target.carNum = Utils.findRequiredViewAsType(source, R.id.tv_car_num, "field 'carNum'", TextView.class);
        target.rlSet = Utils.findRequiredViewAsType(source, R.id.top, "field 'rlSet'", RelativeLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        JalraRioCheckCarActivity target = this.target;
        // target is null after the first unbind, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.imvLogo = null;
        target.carNum = null;
        target.rlSet = null;
    }
}
