/*
 * Rotates a view about its own center while translating it between two offsets, building both into
 * one matrix for each frame. The constructor stores ABSOLUTE movement values and center pivots.
 * initialize turns them into pixels for the view's size, and applyTransformation interpolates
 * angle and offset from those resolved values. initialize must therefore run before the first
 * frame, which the Animation framework does.
 */
package com.jalrario.widget.arcmenu;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateMoveAnimation extends Animation {
    private float toDegrees, fromDegrees;
    private float pivotX, pivotY;
    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;

    private float fromYValue = 0.0f;

    private float toYValue = 0.0f;
    private int fromXType = ABSOLUTE;
    private int toXType = ABSOLUTE;
    private int fromYType = ABSOLUTE;

    private int toYType = ABSOLUTE;

    private int pivotXType = ABSOLUTE;

    private float pivotXValue = 0.0f;
    private int pivotYType = ABSOLUTE;
    private float pivotYValue = 0.0f;
    /**
     * Pixel values filled by initialize and read on every frame.
     */
    private float resolvedFromX;
    private float resolvedFromY;
    private float resolvedToX;
    private float resolvedToY;

    public RotateMoveAnimation(float f_x, float t_x, float f_y, float t_y,
                               float f_degree, float t_degree) {
        this.fromXValue = f_x;
        this.toXValue = t_x;

        this.fromYValue = f_y;
        this.toYValue = t_y;

        this.fromXType = ABSOLUTE;
        this.toXType = ABSOLUTE;
        this.fromYType = ABSOLUTE;
        this.toYType = ABSOLUTE;

        this.fromDegrees = f_degree;
        this.toDegrees = t_degree;

        // Half of the view's own size puts the pivot at its center; a width of 80 resolves pivotX
        // to 40.
        this.pivotXValue = 0.5f;
        this.pivotXType = RELATIVE_TO_SELF;
        this.pivotYValue = 0.5f;
        this.pivotYType = RELATIVE_TO_SELF;

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: with 0 to 720 degrees at time 0.25, this gives 180.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        // A pivot of (0,0) only arises for a zero-sized view; rotating about the origin is the
        // same result.
        if ((pivotX == 0) && (pivotY == 0)) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, pivotX, pivotY);
        }

        float dx = resolvedFromX;
        float dy = resolvedFromY;

        if (resolvedFromX != resolvedToX) {
            dx = resolvedFromX
                    + ((resolvedToX - resolvedFromX) * interpolatedTime);
        }
        if (resolvedFromY != resolvedToY) {
            dy = resolvedFromY
                    + ((resolvedToY - resolvedFromY) * interpolatedTime);
        }

        // The translation is applied after the rotation, so the offset itself is not rotated and
        // the view spins in place while it moves.
        t.getMatrix().postTranslate(dx, dy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // ABSOLUTE values resolve unchanged, so the four offsets stay the constructor's pixels;
        // only the RELATIVE_TO_SELF pivots depend on width and height.
        resolvedFromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        resolvedToX = resolveSize(toXType, toXValue, width, parentWidth);
        resolvedFromY = resolveSize(fromYType, fromYValue, height, parentHeight);
        resolvedToY = resolveSize(toYType, toYValue, height, parentHeight);
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

}
