/*
 * Binds the activity's two annotated fields: the constructor looks up mile_line and layout_xiangmu
 * in the source view and assigns them. unbind clears both fields and the target.
 */
package com.jalrario;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QDMaintain_ViewBinding implements Unbinder {
	private QDMaintain target;

	@UiThread
	public QDMaintain_ViewBinding(QDMaintain target, View source) {
		this.target = target;
		target.mileLine = Utils.findRequiredView(source, R.id.mile_line, "field 'mileLine'");
		target.xiangMuLayout = Utils.findRequiredViewAsType(source, R.id.layout_xiangmu, "field 'xiangMuLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QDMaintain target = this.target;
		if (target == null) {
			// A second unbind finds target already null and throws instead of clearing twice.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.mileLine = null;
		target.xiangMuLayout = null;
	}
}
