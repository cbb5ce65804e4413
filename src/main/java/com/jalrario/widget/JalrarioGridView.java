/*
 * GridView that measures its height against a very large AT_MOST limit, so it takes the height of
 * all its rows rather than the height its parent offers.
 */
package com.jalrario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class JalrarioGridView extends GridView {

	public JalrarioGridView(Context context) {
		super(context);
	}

	public JalrarioGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JalrarioGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the bits a MeasureSpec reserves for size,
		// leaving the two mode bits clear.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
