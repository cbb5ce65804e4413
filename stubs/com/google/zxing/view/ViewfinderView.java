/* Stand-in for the zxing Android app's ViewfinderView (not served by any registry): written from this app's calls.
 * Dims the screen around the scan area, marks its corners and sweeps a scan line over it, or shows the decoded
 * image there. The scan area is the one the decoder reads (com.google.zxing.camera.CameraManager.framingRect). */
package com.google.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.camera.CameraManager;

/**
 * Unlike the zxing app's view, which asks the open camera's manager for its framing rectangle,
 * this stub works out the scan area from its own size through the static
 * CameraManager.framingRect, and it has no way to add possible result points.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_MASK_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFF00C853;
    private static final int LASER_COLOR = 0xFF00E676;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Bitmap resultBitmap;
    private int laserOffset;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Drops any decoded image and draws the viewfinder again. */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /** Shows the decoded image in the scan area. */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect frame = CameraManager.framingRect(width, height);

        paint.setColor(resultBitmap != null ? RESULT_MASK_COLOR : MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, null);
            return;
        }

        int thick = Math.round(4 * density);
        int arm = frame.width() / 8;
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + arm, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + arm, paint);
        canvas.drawRect(frame.right - arm, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + arm, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + arm, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - arm, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - arm, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - arm, frame.right, frame.bottom, paint);

        int lineHeight = Math.max(1, Math.round(2 * density));
        int travel = frame.height() - 2 * thick - lineHeight;
        if (travel > 0) {
            laserOffset = (laserOffset + Math.max(1, Math.round(3 * density))) % travel;
            int top = frame.top + thick + laserOffset;
            paint.setColor(LASER_COLOR);
            canvas.drawRect(frame.left + thick, top, frame.right - thick, top + lineHeight, paint);
        }
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
