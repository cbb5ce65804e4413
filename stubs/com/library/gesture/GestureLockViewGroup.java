/* Stand-in for the gesture lock library (not served by any registry): a 3x3 pattern lock drawn in code.
   A pattern is the string of the touched points' numbers, 1 to 9 row by row (e.g. "1235"); it is checked
   by comparing its MD5 (hex) with the password given to setMd5Password. Written from this app's calls. */
package com.library.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.gesture.listener.GestureEventListener;
import com.library.gesture.listener.GesturePasswordSettingListener;
import com.library.gesture.listener.GestureUnmatchedExceedListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class GestureLockViewGroup extends View {

    private static final int NORMAL = 0xFFCCCCCC;
    private static final int ACTIVE = 0xFF3FA9F5;
    private static final int WRONG = 0xFFFF3B30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> points = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean wrong;

    private boolean settingMode;
    private String md5Password;
    private String firstPattern;
    private String password = "";
    private int unmatched;
    private int unmatchedLimit = Integer.MAX_VALUE;
    private GestureEventListener eventListener;
    private GesturePasswordSettingListener settingListener;
    private GestureUnmatchedExceedListener exceedListener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** true: draw a new pattern twice to set it; false: draw a pattern to check against the password. */
    public void setInPasswordSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
        firstPattern = null;
    }

    /** The MD5 (hex) of the pattern to check against. */
    public void setMd5Password(String md5Password) {
        this.md5Password = md5Password;
    }

    /** The last pattern checked, or the pattern just set. */
    public String getPassword() {
        return password;
    }

    public void setGestureEventListener(GestureEventListener listener) {
        eventListener = listener;
    }

    public void setGesturePasswordSettingListener(GesturePasswordSettingListener listener) {
        settingListener = listener;
    }

    /** The listener is told when the number of wrong patterns reaches limit; input then stops. */
    public void setGestureUnmatchedExceedListener(int limit, GestureUnmatchedExceedListener listener) {
        unmatchedLimit = limit;
        exceedListener = listener;
    }

    /** Starts over: forgets a first pattern being set and the count of wrong patterns. */
    public void resetState() {
        firstPattern = null;
        unmatched = 0;
    }

    /** Clears the drawn pattern. */
    public void clearView() {
        points.clear();
        drawing = false;
        wrong = false;
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int point) {
        return (getWidth() - 3 * cell()) / 2 + cell() * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (point / 3 + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.3f;
        int color = wrong ? WRONG : ACTIVE;
        paint.setStrokeWidth(radius / 8);
        for (int i = 0; i < 9; i++) {
            boolean on = points.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? color : NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
            }
        }
        paint.setColor(color);
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)),
                    centerX(points.get(i)), centerY(points.get(i)), paint);
        }
        if (drawing && !points.isEmpty()) {
            int last = points.get(points.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (unmatched >= unmatchedLimit) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearView();
                drawing = true;
                addPointAtTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAtTouch();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!points.isEmpty()) {
                    finish(pattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearView();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPointAtTouch() {
        float radius = cell() * 0.3f;
        for (int i = 0; i < 9; i++) {
            if (!points.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) <= radius) {
                points.add(i);
            }
        }
    }

    private String pattern() {
        StringBuilder sb = new StringBuilder();
        for (int point : points) {
            sb.append(point + 1);
        }
        return sb.toString();
    }

    private void finish(String pattern) {
        if (settingMode) {
            if (firstPattern == null) {
                if (settingListener == null || settingListener.onFirstInputComplete(points.size())) {
                    firstPattern = pattern;
                } else {
                    wrong = true;
                }
            } else if (firstPattern.equals(pattern)) {
                password = pattern;
                firstPattern = null;
                if (settingListener != null) {
                    settingListener.onSuccess();
                }
            } else {
                wrong = true;
                firstPattern = null;
                if (settingListener != null) {
                    settingListener.onFail();
                }
            }
            return;
        }
        password = pattern;
        boolean matched = md5Password != null && md5Password.equalsIgnoreCase(md5(pattern));
        wrong = !matched;
        if (eventListener != null) {
            eventListener.onGestureEvent(matched);
        }
        if (!matched && ++unmatched >= unmatchedLimit && exceedListener != null) {
            exceedListener.onUnmatchedExceedBoundary();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
