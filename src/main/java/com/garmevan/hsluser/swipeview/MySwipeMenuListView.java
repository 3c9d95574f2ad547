/*
 * Wraps the caller's adapter so each row is a SwipeRow: the adapter's view, with a SwipeMenu laid
 * out past its right edge. onInterceptTouchEvent records the down point and the touched row, and
 * once startsSwipe sees a mostly horizontal drag past the touch slop, the gesture moves to
 * onTouchEvent, which cancels the list's own handling and scrolls the row with the finger. On
 * release the row snaps open if more than half its menu shows, otherwise shut. openRow holds the
 * single open row, and touching or opening another row closes it first.
 */
package com.garmevan.hsluser.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows slide left under a finger to show the menu that the MenuCreator fills; a tap
 * on a menu button reports the row and the button. It shows all its rows, as it sits inside
 * another list.
 */
public class MySwipeMenuListView extends ListView {
    /**
     * Distance in pixels a finger must travel sideways before a drag counts as a swipe.
     */
    private final int touchSlop;
    private MenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    /**
     * Row under the last ACTION_DOWN; null when the touch hit no row, which keeps startsSwipe
     * false.
     */
    private SwipeRow touchedRow;
    /**
     * The one row whose menu is shown; bind restores a recycled row's offset by checking whether
     * it is this object.
     */
    private SwipeRow openRow;
    private float downX;
    private float downY;
    /**
     * The row's scroll at touch-down, so dragging an already open row continues from its open
     * offset instead of jumping.
     */
    private int downScroll;
    /**
     * Latched by startsSwipe and reset only at ACTION_DOWN or at the end of a swipe.
     */
    private boolean swiping;

    public interface OnMenuItemClickListener {
        /**
         * position is the row's adapter position at click time; index is the button's place among
         * the menu's children.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public MySwipeMenuListView(Context context) {
        this(context, null);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    public void closeMenu() {
        if (openRow != null) {
            SwipeRow row = openRow;
            // openRow is cleared before the row scrolls back and the listener runs, so the
            // listener already sees no open row.
            openRow = null;
            row.scrollTo(0, 0);
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuClose(row.position);
            }
        }
    }

    private void openMenu(SwipeRow row) {
        // Reopening the same row skips the close and just scrolls it fully open again.
        if (openRow != row) {
            closeMenu();
        }
        row.scrollTo(row.menuWidth(), 0);
        openRow = row;
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuOpen(row.position);
        }
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // The wrapper only ever returns SwipeRows, so a recycled view can be cast; passing
                // row.content lets the inner adapter reuse the row's previous content view.
                SwipeRow row = convertView == null ? new SwipeRow(getContext()) : (SwipeRow) convertView;
                row.bind(adapter.getView(position, row.content, row), position);
                return row;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the list grow to the height of all its rows; the shift
        // keeps the size clear of the two bits MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, or a negative value off any row;
            // subtracting the first visible position turns it into a child index.
            touchedRow = position < 0 ? null : (SwipeRow) getChildAt(position - getFirstVisiblePosition());
            downScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
            // Touching empty space or another row closes the open menu.
            if (openRow != null && openRow != touchedRow) {
                closeMenu();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Returning true takes the rest of the gesture away from children, so later moves
            // reach onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // started is read before startsSwipe can set swiping, so the cancel is sent only
                // on the first swiping move.
                boolean started = swiping;
                if (startsSwipe(ev)) {
                    if (!started) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel makes the ListView drop the press and scroll state it began
                        // on the earlier events.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Example: downScroll 0, downX 300, finger at 180 gives x = 120; with a
                    // 200-pixel menu it stays 120, and a drag to the right gives a negative x that
                    // clamps to 0.
                    int x = (int) (downScroll + downX - ev.getX());
                    touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // With a 200-pixel menu, a release at 120 opens it and one at 90 does not.
                    if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                        openMenu(touchedRow);
                    } else if (touchedRow == openRow) {
                        closeMenu();
                    } else {
                        touchedRow.scrollTo(0, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        // Example: with a slop of 8, a move of dx 20 and dy 10 starts a swipe, while dx 20 and dy
        // 30 stays a vertical scroll.
        float dx = ev.getX() - downX;
        swiping = swiping || touchedRow != null && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
        return swiping;
    }

    /** A row: the adapter's view, and the menu laid out just beyond its right edge. */
    private class SwipeRow extends ViewGroup {
        private View content;
        private final SwipeMenu menu;
        private int position;

        SwipeRow(Context context) {
            super(context);
            // Each new row gets its own menu, filled once here, so the MenuCreator has to be set
            // before the adapter first builds rows.
            menu = new SwipeMenu(context);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getChildCount(); i++) {
                // index is captured per button, while position is read when the click happens, so
                // a recycled row reports its current item.
                final int index = i;
                menu.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        closeMenu();
                    }
                });
            }
            // The menu is added first; bind later puts the content at index 0, in front of it.
            addView(menu);
        }

        void bind(View view, int position) {
            this.position = position;
            // When the inner adapter hands back the same view, it is kept; otherwise the old
            // content is replaced.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(content, 0);
            }
            scrollTo(openRow == this ? menuWidth() : 0, 0);
        }

        int menuWidth() {
            // Measured width, so it is 0 until the row has been measured.
            return menu.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            // The menu takes whatever width its buttons need and exactly the content's height, so
            // the buttons are as tall as the row.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            // The menu sits just beyond the right edge and comes into view as the row scrolls left
            // by up to its width.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), b - t);
        }
    }
}
