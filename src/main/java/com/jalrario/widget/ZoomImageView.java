/*
 * Custom view that draws one bitmap through a Matrix, pans it with one finger, pinch-zooms it with
 * two and calls a finish listener on a tap. onTouchEvent only updates shared state (mode, pending
 * pan deltas, scale, scale ratio and pinch midpoint) and then invalidates. onDraw picks drawFit,
 * drawZoomed or drawTranslated by mode; each rebuilds the matrix and writes back the offsets and
 * drawn size that the next gesture checks against. Mode starts at MODE_FIT and touch handling
 * never sets it back, so the fit layout is recomputed on each draw until the first move. Scale is
 * kept between the fit scale and four times it.
 */
package com.jalrario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {

    private Bitmap bitmap;
    /**
     * Reset at the start of every draw, so transforms never pile up across frames.
     */
    private Matrix matrix = new Matrix();
    // 最新的平移座标
    private float offsetY;
    /**
     * Together with offsetY, the top-left corner of the drawn image in view coordinates, written
     * back by each draw method.
     */
    private float offsetX;

    // 图片视图的宽高
    private int viewWidth;
    /**
     * Set in onLayout and used by every draw and edge check.
     */
    private int viewHeight;
    // 图片的宽高
    private float imageWidth;
    /**
     * With imageWidth, the size of the image as drawn at the current scale, not the bitmap's own
     * size; the edge checks use it.
     */
    private float imageHeight;

    // switch mode
    private static final int MODE_FIT = 0x1; // 最小化显示
    /**
     * MODE_ZOOM_IN and MODE_ZOOM_OUT are drawn the same way; they differ only in which scale bound
     * onTouchEvent tests.
     */
    private static final int MODE_ZOOM_IN = 0x2; // 放大
    private static final int MODE_ZOOM_OUT = 0x3; // 缩小
    private static final int MODE_TRANS = 0x4; // 平移
    private int mode = MODE_FIT;

    // 双指中点
    private float midX;
    private float midY;
    // 前一次手指移动时的双指距离
    private double lastSpacing;

    // 当前缩放比例
    private float scale;
    // 该图片允许的最小缩放比例
    private float minScale;
    // 每个缩放步骤的比例
    private float scaleRatio;
    /**
     * -1 means no previous finger position, so the next single-finger move starts with a zero
     * delta.
     */
    private float lastX = -1;
    private float lastY = -1;
    /**
     * With deltaX, the pan step waiting to be drawn; drawTranslated adds it to the offsets and
     * zeroes it.
     */
    private float deltaY;
    private float deltaX;

    private float downX;
    private float downY;
    private OnFinishListener finishListener;


    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触发两点间距离
     *
     * @param event
     * @return
     */
    private double spacing(MotionEvent event) {
        // Distance between pointers 0 and 1; for example (0,0) and (30,40) give 50.
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 定义中点
     *
     * @param event
     */
    private void computeMidpoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    /**
     * 平移
     *
     * @param canvas
     */
    private void drawTranslated(Canvas canvas) {
        matrix.reset();

        // onTouchEvent has already zeroed the delta on any axis where the step would pull an edge
        // inside the view, so the deltas are added as they are.
        float translatedX = offsetX + deltaX;
        float translatedY = offsetY + deltaY;
        matrix.postScale(scale, scale);
        matrix.postTranslate(translatedX, translatedY);

        offsetX = translatedX;
        offsetY = translatedY;
        deltaX = deltaY = 0;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 放大／缩小
     *
     * @param canvas
     */
    private void drawZoomed(Canvas canvas) {
        matrix.reset();
        // 先缩放
        matrix.postScale(scale, scale);

        // 计算缩放后图片的宽高
        float zoomedImageWidth = bitmap.getWidth() * scale, zoomedImageHeight = bitmap.getHeight() * scale;

        // 根据缩放后的图片大小进行移动
        float translatedX = 0, translatedY = 0;

        // imageWidth still holds the width drawn before this step, since it is updated only at the
        // end.
        if (imageWidth < viewWidth) {
            // 如果图片小于容器，则居中显示
            translatedX = (viewWidth - zoomedImageWidth) / 2;
        } else {
            // Keeps the image point under the pinch midpoint in place. For offsetX -100, midX 200
            // and ratio 1.5, that point sat 300 px into the image and now sits 450 px in, so the
            // new offset is 200 - 450 = -250.
            translatedX = offsetX * scaleRatio + midX * (1 - scaleRatio);
            // 图片边缘检测
            if (translatedX > 0) {
                // The left edge would sit right of the view's left side, so it is pinned at 0.
                translatedX = 0;
            } else if (viewWidth - translatedX > zoomedImageWidth) {
                // The right edge would sit inside the view. With viewWidth 1000, zoomed width 1500
                // and translatedX -600, 1000 + 600 > 1500, so it becomes -500.
                translatedX = viewWidth - zoomedImageWidth;
            }
        }

        if (imageHeight < viewHeight) {
            translatedY = (viewHeight - zoomedImageHeight) / 2;
        } else {
            translatedY = offsetY * scaleRatio + midY * (1 - scaleRatio);

            if (translatedY > 0) {
                translatedY = 0;
            } else if (viewHeight - translatedY > zoomedImageHeight) {
                translatedY = viewHeight - zoomedImageHeight;
            }
        }

        matrix.postTranslate(translatedX, translatedY);

        offsetX = translatedX;
        offsetY = translatedY;
        imageWidth = zoomedImageWidth;
        imageHeight = zoomedImageHeight;
        // The ratio is now folded into the offsets, so a redraw without a new pinch step does not
        // apply it again.
        scaleRatio = 1;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 按照最小化缩放显示
     */
    private void drawFit(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.reset();
        float translatedX;
        float translatedY;

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // An image that fits in both directions is drawn at its own size and centred, and its
        // minimum scale is 1.
        if (imageWidth <= viewWidth && imageHeight <= viewHeight) {
            // 如果视图大于图片，则图片居中显示
            translatedX = (viewWidth - bitmap.getWidth()) / 2.0f;
            translatedY = (viewHeight - bitmap.getHeight()) / 2.0f;

            matrix.postTranslate(translatedX, translatedY);

            this.offsetX = translatedX;
            this.offsetY = translatedY;

            minScale = scale = 1;

            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        } else {
            // 按比例缩放
            if (imageWidth - viewWidth > imageHeight - viewHeight) {
                // 按照图宽缩放
                scale = viewWidth / (imageWidth * 1.0f);
                // This branch is chosen by pixel overflow, not by ratio. A 2000x1000 bitmap in a
                // 1000x800 view overflows 1000 against 200, so scale is 0.5, the drawn size is
                // 1000x500 and translatedY is (800 - 500) / 2 = 150.
                matrix.postScale(scale, scale);

                translatedX = 0;
                translatedY = (viewHeight - imageHeight * scale) / 2;

                matrix.postTranslate(translatedX, translatedY);

                offsetX = translatedX;
                offsetY = translatedY;
            } else {
                // 按照图高缩放
                scale = viewHeight / (imageHeight * 1.0f);
                matrix.postScale(scale, scale);

                translatedY = 0;
                translatedX = (viewWidth - imageWidth * scale) / 2;

                matrix.postTranslate(translatedX, translatedY);

                offsetX = translatedX;
                offsetY = translatedY;
            }

            // The fit scale becomes the lower zoom bound; the upper bound is four times it.
            minScale = scale;

            this.imageWidth = imageWidth * minScale;
            this.imageHeight = imageHeight * minScale;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case MODE_FIT:
                drawFit(canvas);
                return;
            case MODE_ZOOM_IN:
            case MODE_ZOOM_OUT:
                drawZoomed(canvas);
                return;
            case MODE_TRANS:
                drawTranslated(canvas);
                return;
            default:
                break;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The view size is read only when layout changes it, and the draw methods depend on it.
        if (changed) {
            // 初始化view的宽高
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    /**
     * 触屏事件，实现平移、缩放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double spacing;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The baseline distance is taken when the second finger lands, so the first
                    // move measures change from there.
                    lastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 平移
                if (event.getPointerCount() == 1) {
                    float eventX = event.getX();
                    float eventY = event.getY();

                    // The first move after a reset uses its own position as the last one, giving a
                    // zero delta.
                    if (lastX == -1 && lastY == -1) {
                        lastX = eventX;
                        lastY = eventY;
                    }

                    mode = MODE_TRANS;
                    deltaX = eventX - lastX;
                    deltaY = eventY - lastY;

                    // 边缘检测
                    if (offsetX + deltaX > 0 || viewWidth - (offsetX + deltaX) > imageWidth) {
                        // A step that would move the left edge past 0 or bring the right edge
                        // inside the view is dropped on that axis rather than shortened. A centred
                        // image narrower than the view has a positive offset, so it cannot pan
                        // sideways.
                        deltaX = 0;
                    }

                    if (offsetY + deltaY > 0 || viewHeight - (offsetY + deltaY) > imageHeight) {
                        deltaY = 0;
                    }

                    invalidate();
                    lastX = eventX;
                    lastY = eventY;
                } else if (event.getPointerCount() == 2) {
                    computeMidpoint(event);
                    spacing = spacing(event);

                    // 判断按照放大还是缩小
                    if (spacing > lastSpacing) {
                        mode = MODE_ZOOM_IN;
                    } else {
                        mode = MODE_ZOOM_OUT;
                    }

                    // 根据手指移动更新、缩放比例，并进行缩放判定
                    if (!(mode == MODE_ZOOM_IN && scale < minScale * 4
                            || mode == MODE_ZOOM_OUT && scale > minScale)) {
                        // Zoom happens only where there is room: in while below four times the fit
                        // scale, out while above it. Otherwise lastSpacing stays as it was.
                        break;
                    }

                    // scaleRatio is the factor of this step alone, which drawZoomed then applies
                    // to the offsets. For example, spacing 250 after 200 gives 1.25, so scale 1
                    // becomes 1.25.
                    scaleRatio = (float) (spacing / lastSpacing);
                    scale *= scaleRatio;

                    // 缩放比例有最大值
                    if (scale > minScale * 4) {
                        scale = minScale * 4;
                    } else if (scale < minScale) {
                        scale = minScale;
                    }

                    invalidate();

                    // 这里不用更新座标，因为平移没有改变
                    lastSpacing = spacing;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means one finger remains;
                // clearing the last position keeps that finger from jumping on its next move.
                if (event.getPointerCount() == 2) {
                    lastX = lastY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 未移动即抬起视为点击
                if (downX == event.getX() && downY == event.getY()) {
                    // Only an up at exactly the down position counts as a tap, and the listener is
                    // called directly, so one must be set first.
                    finishListener.onFinish();
                }
                lastX = lastY = -1;
                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
        // coming to this view.
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Mode, scale and offsets are kept, so after a pan or zoom a new bitmap is drawn with the
        // old transform.
        this.bitmap = bitmap;
        invalidate();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
