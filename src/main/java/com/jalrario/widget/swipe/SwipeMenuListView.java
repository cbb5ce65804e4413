/*
 * Wraps every row of the caller's adapter in a MenuRow and moves rows sideways itself, by
 * intercepting touches in dispatchTouchEvent before ListView handles them. A gesture begins by
 * finding the row under the finger. It then closes an open menu, swipes the row, or falls through
 * to the normal list handling. openRow is the one row left open, and touch handling, menu clicks
 * and view recycling all clear it. Each row gets its own SwipeMenu from the creator when it is
 * first built, so the creator should be set before the adapter.
 */
package com.jalrario.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows open a menu (filled by the SwipeMenuCreator) when swiped to the left. Every
 * row of the adapter is wrapped together with its menu; a swipe past half the menu's width leaves
 * the menu open, a shorter one closes it, and a touch anywhere else closes an open menu. A tap on a
 * menu item reports the row's adapter position (header views not counted), the menu and the
 * item's index. Declared inside a PullToRefreshListView in a layout, it becomes that view's list.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Distance the finger must move sideways before a gesture counts as a swipe rather than a tap
     * or scroll.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /** Row under the finger when the gesture began. */
    private MenuRow touchedRow;
    /**
     * The only row left with its menu open, or null.
     */
    private MenuRow openRow;
    private float downX;
    private float downY;
    /**
     * Offset of the touched row when the gesture began, so a swipe on an open menu continues from
     * fully open.
     */
    private int startOffset;
    private boolean swiping;
    /** The gesture only closed an open menu; the rest of it is swallowed. */
    private boolean closing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * pointToPosition gives a list position. Subtracting the first visible position turns it into
     * a child index. Header and footer views are not MenuRows, so touches on them return null.
     */
    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                closing = false;
                touchedRow = rowAt(downX, downY);
                // The touch is outside the open menu when it lands on another row, or left of
                // where the uncovered buttons begin. For example, with a 1000 px row shifted by
                // 300, x 600 closes the menu because 600 < 700, while x 800 passes on to the
                // buttons.
                if (openRow != null && (touchedRow != openRow
                        || downX - openRow.getLeft() < openRow.getWidth() - openRow.offset)) {
                    // A touch outside the open menu only closes it.
                    openRow.setOffset(0);
                    openRow = null;
                    closing = true;
                    // Returning without calling super keeps the list from seeing the down event.
                    // closing then swallows the moves and the up that follow.
                    return true;
                }
                startOffset = touchedRow == null ? 0 : touchedRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (closing) {
                    return true;
                }
                float dx = ev.getX() - downX;
                // A swipe starts only on a row that has menu items, once the horizontal move
                // passes the slop and exceeds the vertical one. Mostly vertical moves stay with
                // the list for scrolling.
                if (!swiping && touchedRow != null && touchedRow.menuWidth > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (getParent() != null) {
                        // Stops an enclosing view, such as a pull-to-refresh container, from
                        // taking over the gesture while the row moves.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The list and the row drop the press they were tracking.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // A leftward move makes dx negative and the offset larger. For example, with
                    // startOffset 0 and menuWidth 300, dx -120 gives 120 and dx -400 is clamped to
                    // 300. Any rightward move from closed clamps to 0.
                    int offset = (int) (startOffset - dx);
                    touchedRow.setOffset(Math.max(0, Math.min(offset, touchedRow.menuWidth)));
                    // Swallowed, so the list does not scroll while the row moves.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closing) {
                    closing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Integer half. With menuWidth 300, offset 151 leaves the menu open and 150
                    // closes it.
                    boolean open = touchedRow.offset > touchedRow.menuWidth / 2;
                    touchedRow.setOffset(open ? touchedRow.menuWidth : 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A list row: the adapter's view on top of the menu buttons, which it uncovers when it is
     * shifted to the left by offset pixels.
     */
    private class MenuRow extends FrameLayout {
        /**
         * Built once per row and kept across recycling. Every position shown in this row uses the
         * same menu.
         */
        final SwipeMenu menu;
        final LinearLayout menuView;
        final int menuWidth;
        View content;
        /**
         * Adapter position last bound by getView, reported when a button is tapped.
         */
        int position;
        /**
         * Pixels the content is shifted left, from 0 to menuWidth.
         */
        int offset;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setImageDrawable(item.getIcon());
                button.setBackgroundDrawable(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the row before reporting the tap, and forgets it as the open row
                        // so the next touch does not try to close it again.
                        setOffset(0);
                        if (openRow == MenuRow.this) {
                            openRow = null;
                        }
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            // Sum of the item widths. It is 0 when the creator added nothing or no creator was
            // set, and then swipes on this row never start.
            menuWidth = width;
            menuView.setVisibility(INVISIBLE);
            // Pinned to the right edge and sized to its buttons. Content added later draws over
            // it, so the buttons show only where the content has moved aside.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END));
        }

        /**
         * Must run before setOffset, which moves content. getView always binds content first.
         */
        void setContent(View view) {
            // The adapter returned the recycled content view, which is already in place.
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            // A view can have only one parent, so the adapter's view is detached from wherever it
            // is before being added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            content = view;
            // Width always fills the row. Height follows the adapter view's own layout params, or
            // wraps when it has none.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        }

        void setOffset(int offset) {
            this.offset = offset;
            content.setTranslationX(-offset);
            menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Passes everything to the caller's adapter and wraps each of its views in a MenuRow.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * getItemViewType is forwarded, so ListView hands back only rows whose content came from
         * the same view type. Passing row.content as convertView lets the caller's adapter reuse
         * it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                // A reused row now shows another position and is reset to closed below, so it can
                // no longer be the open row.
                if (row == openRow) {
                    openRow = null;
                }
                row.setContent(adapter.getView(position, row.content, parent));
            } else {
                // Each new row gets a fresh menu from the creator, so rows can differ in their
                // items.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
                row.setContent(adapter.getView(position, null, parent));
            }
            row.position = position;
            row.setOffset(0);
            return row;
        }

        /**
         * This and every method below forward to the caller's adapter unchanged. Observers
         * registered here attach to that adapter, so its change notifications reach the list
         * directly.
         */
        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position adapter position of the row
         * @param menu     the row's menu
         * @param index    index of the tapped item in the menu
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
