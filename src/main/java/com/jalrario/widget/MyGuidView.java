/*
 * Draws a step-by-step guide overlay on a transparent SurfaceView placed above the window. Before
 * the surface is created, the host sets pointArray, a list of objects with "x" and "y"
 * coordinates, and sets pageNameIndex, physicaShow and, for the introduction, viewMatrix.
 * surfaceCreated draws the current step, and each touch event that reaches onTouchEvent draws the
 * next one. A step is a focus frame centred on its point, the background bitmap stretched over the
 * four areas around the frame, and an arrow with tip text chosen by mode and step. The step after
 * the last point updates display flags in PreferenceStore, recycles the bitmaps and finishes the
 * host activity.
 */
package com.jalrario.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrario.GuidIndexActivity;
import com.jalrario.R;
import com.jalrario.storage.PreferenceStore;
import com.jalrario.util.AppUtils;
import com.jalrario.util.BackgroundUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuidView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Guide page being shown; equal to {@link #modeOne} for the introduction guide.
     */
    private int pageNameIndex = 0;
    private int modeOne = 1;

    /**
     * Guide variant, compared with {@link #modeTwo} and {@link #modeThree}.
     */
    private int physicaShow = 0;
    /**
     * Values of physicaShow; any other value, including the default 0, draws bottom and left tips
     * on the first two steps.
     */
    private int modeTwo = 1;
    private int modeThree = 2;
    /**
     * Decoded in each constructor before init, because loadDimensions reads their sizes; recycled
     * when the guide ends.
     */
    private Bitmap focusBitmap, backgroundBitmap, upArrowBitmap, downArrowBitmap;
    private SurfaceHolder surfaceHolder;
    private int focusHeight, focusWidth;
    private int upArrowWidth, upArrowHeight;
    private int downArrowHeight;
    private int screenWidth, screenHeight;
    private Context context;
    /**
     * Subtracted from each point's y, so frames are drawn that many pixels above the stored
     * coordinate.
     */
    private int statusBarHeight;
    /**
     * Next step to draw; drawGuide increments it on every call, even the final one, so after the
     * finishing step it passes pointArray.length() and onTouchEvent stops drawing.
     */
    private int drawIndex;
    /**
     * Must be set before the surface is created, since surfaceCreated draws step 0 and reads its
     * length.
     */
    private JSONArray pointArray;
    /**
     * Read only for introduction step 1, through the keys "width" and "hight" as spelled.
     */
    private JSONObject viewMatrix;

    public MyGuidView(Context context) {
        super(context);
        // All three constructors decode the same four bitmaps and then call init; the order
        // matters because init measures them.
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_guide_focus);
        backgroundBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.bg_guide);
        upArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.up_arrow);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.down_arrow);
        init(context);
    }

    public MyGuidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_guide_focus);
        backgroundBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.bg_guide);
        upArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.up_arrow);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.down_arrow);
        init(context);
    }

    public MyGuidView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_guide_focus);
        backgroundBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.bg_guide);
        upArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.up_arrow);
        downArrowBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.down_arrow);
        init(context);
    }

    private void initSurface() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        this.setZOrderOnTop(true);
        // With the surface on top and a transparent format, pixels cleared to transparent show the
        // activity underneath.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

    }

    /**
     * Draws the guide step at the given index; the step after the last point ends the guide.
     *
     * @param pos
     */
    private void drawGuide(int pos) {

        Canvas canvas = surfaceHolder.lockCanvas();
        // Clears the previous step, since each touch redraws the whole surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Source rectangle covering the whole background bitmap, stretched into each destination
        // rectangle below.
        Rect bitmapRect = new Rect(0, 0, backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight());
        if (pos < pointArray.length()) {

            Point point = new Point();
            try {
                // On a JSON error the point stays at (0,0) and the frame is centred on the
                // top-left corner.
                JSONObject jsobj = (JSONObject) pointArray.getJSONObject(pos);
                point.x = jsobj.getInt("x");
                point.y = jsobj.getInt("y");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            // Introduction step 1 scales the frame to viewMatrix size minus dip2px(20) on each
            // side: width 300 with dip2px 40 gives 260. If the JSON fails, every edge stays 0, and
            // bottomRect then covers the whole screen.
            if (pageNameIndex == modeOne && pos == 1) {
                // focus frame scaled to the highlighted view's size
                try {
                    Bitmap scaleFocusBitmap = BackgroundUtil
                            .scaleBitmap(focusBitmap, viewMatrix.getInt("width") - AppUtils.dip2px(context, 20),
                                    viewMatrix.getInt("hight") - AppUtils.dip2px(context, 20));
                    left = point.x - scaleFocusBitmap.getWidth() / 2;
                    top = point.y - scaleFocusBitmap.getHeight() / 2 - statusBarHeight;
                    right = left + scaleFocusBitmap.getWidth();
                    bottom = top + scaleFocusBitmap.getHeight();
                    canvas.drawBitmap(scaleFocusBitmap, left, top, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Frame centred on the point: focusWidth 200 and x 500 give left 400 and right
                // 600.
                left = point.x - focusWidth / 2;
                top = point.y - focusHeight / 2 - statusBarHeight;
                right = left + focusWidth;
                bottom = top + focusHeight;
                canvas.drawBitmap(focusBitmap, left, top, null);
            }

            // Top and bottom span the full width, while left and right span only between top and
            // bottom, so the four rectangles do not overlap and leave the frame area uncovered.
            Rect topRect = new Rect(0, 0, screenWidth, top);
            Rect bottomRect = new Rect(0, bottom, screenWidth, screenHeight);
            Rect leftRect = new Rect(0, top, left, bottom);
            Rect rightRect = new Rect(right, top, screenWidth, bottom);
            canvas.drawBitmap(backgroundBitmap, bitmapRect, topRect, null);
            canvas.drawBitmap(backgroundBitmap, bitmapRect, bottomRect, null);
            canvas.drawBitmap(backgroundBitmap, bitmapRect, leftRect, null);
            canvas.drawBitmap(backgroundBitmap, bitmapRect, rightRect, null);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // A new Paint is made for each step, so the larger size set by drawTopTip or
            // drawRightTip and the red set by drawTipTexts do not carry over.
            paint.setTextSize(context.getResources().getDimension(R.dimen.dimen_13_sp));
            paint.setColor(Color.WHITE);

            // The introduction draws a top tip at step 0 and a right tip at step 1, and only the
            // frame at later steps; modeTwo and modeThree use one tip for every step.
            if (pageNameIndex == modeOne) {
                switch (pos) {
                    case 0:
                        drawTopTip(paint, point, canvas, bottom);
                        break;
                    case 1:
                        drawRightTip(paint, point, canvas, bottom);
                        break;
                }
            } else if (physicaShow == modeTwo) {
                drawBottomTip(paint, point, canvas, top, left);

                drawTipTexts(paint, canvas);
            } else if (physicaShow == modeThree) {
                drawLeftTip(paint, point, canvas, bottom);

                drawTipTexts(paint, canvas);
            } else {
                switch (pos) {
                    case 0:
                        drawBottomTip(paint, point, canvas, top, left);
                        break;
                    case 1:
                        drawLeftTip(paint, point, canvas, bottom);
                        break;
                }

                drawTipTexts(paint, canvas);
            }
        } else if (pos == pointArray.length()) {
            if (pageNameIndex == modeOne) {
                PreferenceStore.getInstance(this.context).setDisplayIntroduce(false);
            } else {
                // Set mileage and maintain flags are switched off; the general guide flag is
                // cleared only when neither was set.
                if (physicaShow == modeTwo || physicaShow == modeThree) {
                    boolean mileage = PreferenceStore.getInstance(context).isDisplayMileage();
                    boolean maintain = PreferenceStore.getInstance(context).isDisplayMaintain();
                    if (mileage) {
                        PreferenceStore.getInstance(this.context).disableDisplayMileage();
                    }
                    if (maintain) {
                        PreferenceStore.getInstance(this.context).disableDisplayMaintain();
                    }
                    if (!maintain && !mileage) {
                        PreferenceStore.getInstance(this.context).setDisplayGuide(false);
                    }
                } else {
                    PreferenceStore.getInstance(this.context).setDisplayGuide(false);
                }
            }

            // Bitmaps are released because the activity finishes right after; drawIndex has
            // already passed the last point, so onTouchEvent never draws again.
            this.focusBitmap.recycle();
            this.backgroundBitmap.recycle();
            this.upArrowBitmap.recycle();
            this.downArrowBitmap.recycle();

            ((Activity) context).finish();

        }

        // Incremented in every branch, including the finishing one and positions past the end.
        drawIndex++;
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    class Point {
        int x;
        int y;
    }

    private void init(Context context) {
        this.context = context;
        loadDimensions();
        initSurface();
    }

    /**
     * Draws three centred lines, the first 110 dp above the screen bottom and each next line lower
     * by fm.bottom - fm.top; the third is red.
     */
    private void drawTipTexts(Paint paint, Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        float y = screenHeight - AppUtils.dip2px(context, 110);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_03),
                screenWidth / 2, y, paint);
        y = y + height;
        canvas.drawText(context.getResources().getString(R.string.guid_tips_04),
                screenWidth / 2, y, paint);

        paint.setColor(Color.RED);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_05),
                screenWidth / 2, y + height, paint);
    }

    /**
     * Puts the up arrow 10 dp below the frame, with its right edge dip2px(6) right of the point;
     * the larger text starts 100 dp left of the arrow, 20 dp below it.
     */
    private void drawTopTip(Paint paint, Point point, Canvas canvas, int bottom) {
        paint.setTextSize(context.getResources().getDimension(R.dimen.dimen_16_sp));
        int left = point.x - upArrowWidth + AppUtils.dip2px(context, 6);
        int top = bottom + AppUtils.dip2px(context, 10);
        canvas.drawBitmap(upArrowBitmap, left, top, null);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_06), left - AppUtils.dip2px(context, 100), top
                + upArrowHeight + AppUtils.dip2px(context, 20), paint);
    }

    /**
     * Puts the down arrow with its bottom 5 dp above the frame, starting 5 dp left of the point;
     * the text starts at the frame's left edge, 5 dp above the arrow.
     */
    private void drawBottomTip(Paint paint, Point point, Canvas canvas,
                               int top, int left2) {
        int left = point.x - AppUtils.dip2px(context, 5);
        int top2 = top - downArrowHeight - AppUtils.dip2px(context, 5);
        canvas.drawBitmap(downArrowBitmap, left, top2, null);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_01), left2,
                top2 - AppUtils.dip2px(context, 5), paint);
    }

    /**
     * The context is cast to GuidIndexActivity, so this view works only inside that activity.
     */
    private void loadDimensions() {
        focusHeight = focusBitmap.getHeight();
        focusWidth = focusBitmap.getWidth();
        upArrowHeight = upArrowBitmap.getHeight();
        upArrowWidth = upArrowBitmap.getWidth();
        downArrowHeight = downArrowBitmap.getHeight();
        int[] dimen = AppUtils.getScreenSize((GuidIndexActivity) context);
        screenWidth = dimen[0];
        screenHeight = dimen[1];
        statusBarHeight = AppUtils.getStatusBarHeight((GuidIndexActivity) context);
    }

    /**
     * Same placement as drawTopTip, except the text starts only 25 dp left of the arrow.
     */
    private void drawRightTip(Paint paint, Point point, Canvas canvas, int bottom) {
        paint.setTextSize(context.getResources().getDimension(R.dimen.dimen_16_sp));
        int left = point.x - upArrowWidth + AppUtils.dip2px(context, 6);
        int top = bottom + AppUtils.dip2px(context, 10);
        canvas.drawBitmap(upArrowBitmap, left, top, null);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_07), left - AppUtils.dip2px(context, 25), top
                + upArrowHeight + AppUtils.dip2px(context, 20), paint);
    }

    /**
     * Like drawTopTip, but with a 5 dp gap, text 75 dp left and 15 dp below the arrow, and the
     * default 13 sp size.
     */
    private void drawLeftTip(Paint paint, Point point, Canvas canvas, int bottom) {
        int left = point.x - upArrowWidth + AppUtils.dip2px(context, 6);
        int top = bottom + AppUtils.dip2px(context, 5);
        canvas.drawBitmap(upArrowBitmap, left, top, null);
        canvas.drawText(context.getResources().getString(R.string.guid_tips_02), left - AppUtils.dip2px(context, 75), top
                + upArrowHeight + AppUtils.dip2px(context, 15), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event that reaches this method advances one step; a position equal to the
        // length runs the finishing step.
        if (drawIndex <= pointArray.length()) {
            drawGuide(drawIndex);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // drawIndex already points past the last drawn step, so it is stepped back to redraw that
        // step: after step 0, a recreated surface sees 1, draws step 0 again, and is back at 1.
        if (drawIndex > 0 && drawIndex <= pointArray.length()) {
            drawIndex--;
        }
        drawGuide(drawIndex);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

    }

    public void setPageNameIndex(int pageNameIndex) {
        this.pageNameIndex = pageNameIndex;
    }

    public void setPhysicaShow(int physicaShow) {
        this.physicaShow = physicaShow;
    }

    /**
     * Must be called before the surface exists; any number of points is allowed, and an empty
     * array makes the first draw run the finishing step.
     */
    public void setPointArray(JSONArray pointArray) {
        this.pointArray = pointArray;
    }

    public void setViewMatrix(JSONObject viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

}
