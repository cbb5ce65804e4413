/*
 * Turns double and single taps into calls on the d object held in a. A double tap moves the
 * current value from g() to the next of three levels given by e(), f() and d(). A single tap
 * inside the rectangle from b() reports the tap's fractional position to i(); any other single tap
 * goes to j() with raw coordinates.
 */
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class b_2 implements GestureDetector.OnDoubleTapListener {
	/**
	 * While null, both tap handlers return false and do nothing.
	 */
	private d a;

	public b_2(d attacher) {
		a(attacher);
	}

	public void a(d attacher) {
		this.a = attacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		if (a == null)
			return false;

		try {
			float scale = a.g();
			float x = ev.getX();
			float y = ev.getY();

            // The value cycles upward. Below e() it goes to e(), from e() up to but not including
            // f() it goes to f(), and otherwise to d(); a value equal to f() therefore goes to
            // d().
            if (scale < a.e()) {
                a.a(a.e(), x, y, true);
            } else if (scale >= a.e() && scale < a.f()) {
                a.a(a.f(), x, y, true);
            } else {
                a.a(a.d(), x, y, true);
            }
		} catch (ArrayIndexOutOfBoundsException e) {
			// ignored, the tap counts as handled
		}

		// Returns true even when the exception was swallowed.
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (a == null)
			return false;

		ImageView imageView = a.c();

		if (null != a.i()) {
			RectF displayRect = a.b();

			if (null != displayRect) {
				final float x = e.getX(), y = e.getY();

				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {

					// For example, with left 100, width 200 and x 150, xResult is (150 - 100) /
					// 200 = 0.25.
					float xResult = (x - displayRect.left)
							/ displayRect.width();
					float yResult = (y - displayRect.top)
							/ displayRect.height();

					a.i().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
			}
		}
		// Reached when i() is null, there is no rectangle, or the tap falls outside it; j() then
		// gets raw view coordinates and the tap counts as unhandled.
		if (a.j() != null) {
			a.j().a(imageView, e.getX(), e.getY());
		}

		return false;
	}

}
