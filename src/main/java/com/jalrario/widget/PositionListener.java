/*
 * Callback for position changes and for item selection.
 */
package com.jalrario.widget;

public interface PositionListener {
	void onPositionChanged(int position,int first);

	void onItemSelected(int position);
}
