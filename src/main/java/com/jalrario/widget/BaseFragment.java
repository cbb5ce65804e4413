/*
 * Base fragment that calls the subclass's loadData() each time the user-visible hint becomes true,
 * and onBecomeInvisible() when it becomes false, recording the state in visible.
 */
package com.jalrario.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	protected boolean visible;
	protected Activity activity;

	protected void onBecomeInvisible() {
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	/**
	 * 当可见时回调此函数
	 */
	private void onBecomeVisible() {
		loadData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws for a context that is not an Activity.
		activity = (Activity) context;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onBecomeVisible();
		} else {
			visible = false;
			onBecomeInvisible();
		}
	}

}
