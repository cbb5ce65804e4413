/* Stand-in for the indexable sticky list library (not served by any registry): a ListView of entries
   grouped by first letter, with the current group's title pinned at the top and a letter bar on the right
   that jumps to a group. Written from this app's calls. */
package com.library.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class IndexableStickyListView extends ListView {

    /** Called when an entry row is tapped. */
    public interface OnItemContentClickListener {
        void onItemClick(View view, IndexEntity item);
    }

    private IndexBarAdapter<?> adapter;
    private OnItemContentClickListener listener;
    private TextView stickyTitle;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private boolean barTouched;

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        barPaint.setColor(Color.GRAY);
        barPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setTextSize(11 * density);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (listener != null && item instanceof IndexEntity) {
                    listener.onItemClick(view, (IndexEntity) item);
                }
            }
        });
    }

    public void setAdapter(IndexBarAdapter<?> adapter) {
        this.adapter = adapter;
        stickyTitle = null;
        super.setAdapter(adapter);
    }

    /** Shows the entries, grouped and sorted by index letter. */
    public void bindDatas(List<? extends IndexEntity> items, IndexHeaderEntity... headers) {
        // The headers are ignored in this stub, so no header sections appear, unlike the library,
        // which shows them as sections of the list.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (adapter == null || adapter.titles.isEmpty() || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (stickyTitle == null) {
            stickyTitle = adapter.onCreateTitleViewHolder(this);
        }
        stickyTitle.setText(adapter.titleAt(first));
        View sticky = stickyTitle.getRootView();
        sticky.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        sticky.layout(0, 0, sticky.getMeasuredWidth(), sticky.getMeasuredHeight());
        // The next group's title row pushes the pinned title up.
        int offset = 0;
        if (getChildCount() > 1 && adapter.isTitle(first + 1)) {
            offset = Math.min(0, getChildAt(1).getTop() - sticky.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        sticky.draw(canvas);
        canvas.restore();

        float step = letterStep();
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < adapter.titles.size(); i++) {
            canvas.drawText(adapter.titles.get(i), x, barTop(step) + step * (i + 1) - step / 4, barPaint);
        }
    }

    private float letterStep() {
        return Math.min(barWidth, (float) getHeight() / Math.max(1, adapter.titles.size()));
    }

    private float barTop(float step) {
        return (getHeight() - step * adapter.titles.size()) / 2;
    }

    private boolean onBar(MotionEvent ev) {
        return adapter != null && !adapter.titles.isEmpty() && ev.getX() >= getWidth() - barWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            barTouched = onBar(ev);
        }
        if (!barTouched) {
            return super.onTouchEvent(ev);
        }
        float step = letterStep();
        int index = (int) ((ev.getY() - barTop(step)) / step);
        index = Math.max(0, Math.min(adapter.titles.size() - 1, index));
        setSelection(adapter.titlePositions.get(index));
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            barTouched = false;
        }
        return true;
    }
}
