/*
 * ButterKnife view binding for the Wi-Fi settings screen: the constructor stores the switch and
 * the two text fields in the activity and routes clicks on the save button to saveWifi. The button
 * is kept only in this object, so unbind can remove its listener before setting all references to
 * null. unbind can be called only once; a second call throws IllegalStateException.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrario.widget.SwitchView;

public class WifiSettingActivity_ViewBinding implements Unbinder {
    private WifiSettingActivity target;

    /**
     * Kept here because the activity has no field for this view; unbind needs it to remove the
     * click listener.
     */
    private View saveButton;

    @UiThread
    public WifiSettingActivity_ViewBinding(final WifiSettingActivity target, View source) {
        this.target = target;


        target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchView'", SwitchView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameView'", EditText.class);
        target.pwdView = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'pwdView'", EditText.class);

        // The quoted text names the saveWifi method in the error thrown when the layout has no
        // save button.
        saveButton = Utils.findRequiredView(source, R.id.save_btn, "method 'saveWifi'");
        // DebouncingOnClickListener ignores clicks that come too soon after one it has just
        // handled, so a quick double tap calls saveWifi once.
        saveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.saveWifi();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        WifiSettingActivity target = this.target;
        // target is null after the first unbind, so a second call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.switchView = null;
        target.nameView = null;
        target.pwdView = null;

        // Removes the listener, which holds the activity, so the button no longer keeps the
        // activity alive.
        saveButton.setOnClickListener(null);
        saveButton = null;

    }
}
