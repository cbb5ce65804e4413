package com.jalrario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be reordered: a long press lifts the cell, which then follows the
 * finger. Its place in the adapter moves along with it through the adapter's PositionListener
 * (onPositionChanged moves the item, onItemSelected hides the lifted cell, -1 shows all again).
 * When the finger lifts, OnMoveFinishListener.onMoveFinish is told.
 */
public class DragGridView extends GridView {

    private PositionListener positionListener;
    private OnMoveFinishListener onMoveFinishListener;
    /** Snapshot of the lifted cell, drawn under the finger; null when nothing is dragged. */
    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    /** Touch point inside the lifted cell, so the snapshot does not jump to the finger. */
    private int offsetX;
    private int offsetY;
    private int lastX;
    private int lastY;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        positionListener = adapter instanceof PositionListener ? (PositionListener) adapter : null;
    }

    public void setOnMoveFinishListener(OnMoveFinishListener listener) {
        onMoveFinishListener = listener;
    }

    private void startDrag(View cell, int position) {
        if (positionListener == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        dragPosition = position;
        offsetX = lastX - cell.getLeft();
        offsetY = lastY - cell.getTop();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        positionListener.onItemSelected(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a cell is lifted the rest of the gesture belongs to the grid, not to the cells.
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition(lastX, lastY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    positionListener.onPositionChanged(dragPosition, position);
                    dragPosition = position;
                    positionListener.onItemSelected(position);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBitmap = null;
                dragPosition = INVALID_POSITION;
                positionListener.onItemSelected(INVALID_POSITION);
                invalidate();
                if (onMoveFinishListener != null) {
                    onMoveFinishListener.onMoveFinish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, null);
        }
    }

    public interface OnMoveFinishListener {
        void onMoveFinish();
    }
}
