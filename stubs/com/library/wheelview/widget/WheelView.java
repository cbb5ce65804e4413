/* Stand-in for the WheelView library (renamed here; not served by any registry): a
   vertical picker drawn in code that shows five rows, scrolls and flings by touch, snaps to a row and can
   loop; written from this app's calls. */
package com.library.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.library.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends View {

    /** Skins. Holo draws two lines around the selected row. */
    public enum Skin {
        Holo
    }

    /** Colours and zoom. */
    public static class WheelViewStyle {
        /** Background colour. */
        public int backgroundColor = Color.TRANSPARENT;
        /** Colour of the Holo lines. */
        public int holoBorderColor = 0xFF33B5E5;
        /** Text colour of the other rows. */
        public int textColor = Color.GRAY;
        /** Text colour of the selected row. */
        public int selectedTextColor = Color.BLACK;
        /** Text size of the selected row relative to the others. */
        public float selectedTextZoom = 1f;
    }

    private static final int ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final float textSize;
    private final float rowHeight;
    private ArrayWheelAdapter<T> adapter;
    private List<T> data;
    private boolean loop;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private String extraText;
    private int extraColor;
    private int extraSize;
    private int extraDx;
    private int extraDy;

    private int selection;
    /** Drag offset of the rows in px, kept within half a row of the selection. */
    private float offset;
    private float lastY;
    private int lastScrollY;
    private VelocityTracker tracker;
    private boolean touching;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        rowHeight = 40 * getResources().getDisplayMetrics().density;
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        if (data != null) {
            adapter.setData(data);
        }
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        if (adapter != null) {
            adapter.setData(data);
        }
        selection = Math.max(0, Math.min(selection, count() - 1));
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        invalidate();
    }

    /** A fixed text (e.g. a unit) beside the selected row: colour, size in px, and offset from the centre. */
    public void setExtraText(String text, int color, int size, int dx, int dy) {
        extraText = text;
        extraColor = color;
        extraSize = size;
        extraDx = dx;
        extraDy = dy;
        invalidate();
    }

    public void setSelection(int position) {
        if (count() > 0) {
            scroller.forceFinished(true);
            offset = 0;
            selection = Math.max(0, Math.min(position, count() - 1));
            invalidate();
        }
    }

    public Object getSelectionItem() {
        return count() == 0 ? null : adapter.getItem(selection);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(style.backgroundColor);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int n = count();
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1 && n > 0; i++) {
            int index = selection + i;
            if (loop) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * rowHeight + offset;
            float distance = Math.abs(y - centerY) / rowHeight;
            boolean selected = distance < 0.5f;
            paint.setColor(selected ? style.selectedTextColor : style.textColor);
            paint.setAlpha(Math.max(0, (int) (255 * (1 - distance / (ROWS / 2f + 1)))));
            paint.setTextSize(selected ? textSize * style.selectedTextZoom : textSize);
            canvas.drawText(adapter.getText(index), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (skin == Skin.Holo) {
            paint.setColor(style.holoBorderColor);
            paint.setStrokeWidth(2);
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        }
        if (extraText != null) {
            paint.setColor(extraColor);
            paint.setTextSize(extraSize);
            canvas.drawText(extraText, centerX + extraDx, centerY + extraDy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** Moves the rows by dy px, stepping the selection each time a row passes the centre. */
    private void scrollRows(float dy) {
        int n = count();
        offset += dy;
        while (offset > rowHeight / 2 && (loop || selection > 0)) {
            offset -= rowHeight;
            selection = loop ? (selection - 1 + n) % n : selection - 1;
        }
        while (offset < -rowHeight / 2 && (loop || selection < n - 1)) {
            offset += rowHeight;
            selection = loop ? (selection + 1) % n : selection + 1;
        }
        if (!loop) {
            // At either end the rows stop half a row past the last one.
            offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                touching = true;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollRows(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollRows(scroller.getCurrY() - lastScrollY);
            lastScrollY = scroller.getCurrY();
            if (scroller.isFinished() && offset != 0) {
                snap();
            }
            invalidate();
        } else if (offset != 0 && !touching) {
            snap();
        }
    }

    /** Slides the nearest row to the centre. */
    private void snap() {
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        if (Math.round(offset) == 0) {
            offset = 0;
        }
        invalidate();
    }
}
