/*
 * Stacks a header hint, the content view from createRefreshableView and a footer hint vertically;
 * both hints start at zero height and grow with the pull. A touch moves through IDLE, PULL_DOWN or
 * PULL_UP, and REFRESHING. track picks the direction from the first move past the touch slop, and
 * onTouchEvent resizes the hint and, on release, either calls the listener or resets. While
 * REFRESHING no new pull starts until onRefreshComplete sets the state back to IDLE.
 */
package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view that refreshes when pulled down at its start and loads more when pulled up at
 * its end. A pull past the trigger height calls the listener and keeps the hint shown until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;

    /** Which pulls are on: BOTH, down to refresh and up to load more; PULL_FROM_START, down only. */
    public enum Mode {
        BOTH,
        PULL_FROM_START
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    /**
     * The distance a finger must move before a touch counts as a pull, taken from the platform's
     * scaled touch slop.
     */
    private final int touchSlop;
    /**
     * 60 dp in screen pixels. The pull distance is halved before it is compared with this, so the
     * finger must travel about 120 dp.
     */
    private final int triggerHeight;
    /**
     * Null until setMode is called, and while it is null track never starts a pull.
     */
    private Mode mode;
    private OnRefreshListener2 listener;
    private float startY;
    private int state = IDLE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = hint(context);
        footer = hint(context);
        // A subclass hook called from this constructor, so it runs before the subclass's own
        // fields are initialised.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Weight 1 lets the content take all the height that the two hints leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The content is scrolled to its start (or is empty). */
    protected abstract boolean isReadyForPullStart();

    /** The content is scrolled to its end (or is empty). */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** Ends a refresh or load: the hints close. */
    public void onRefreshComplete() {
        // Also the reset path for a release short of the trigger height.
        state = IDLE;
        show(header, 0, "");
        show(footer, 0, "");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture on ACTION_DOWN whenever a mode is set, so later moves still reach
            // this view when no child handled the down.
            return track(event) || mode != null;
        }
        if (state != PULL_DOWN && state != PULL_UP) {
            return track(event);
        }
        // Half the finger's travel in pixels; for example, a 300 px drag shows a 150 px hint.
        int pulled = (int) Math.abs(event.getY() - startY) / 2;
        boolean ready = pulled >= triggerHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state == PULL_DOWN) {
                    show(header, pulled, ready ? "松开刷新" : "下拉刷新");
                } else {
                    show(footer, pulled, ready ? "松开加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release short of the trigger, or with no listener set, only closes the hints.
                if (!ready || listener == null) {
                    onRefreshComplete();
                } else if (state == PULL_DOWN) {
                    state = REFRESHING;
                    // The hint stays at the trigger height with the busy text until
                    // onRefreshComplete.
                    show(header, triggerHeight, "正在刷新...");
                    listener.onPullDownToRefresh(this);
                } else {
                    state = REFRESHING;
                    show(footer, triggerHeight, "正在加载...");
                    listener.onPullUpToRefresh(this);
                }
                return true;
            default:
                return true;
        }
    }

    /** Notes where a touch began and whether it has become a pull; true once it has. */
    private boolean track(MotionEvent event) {
        // During REFRESHING nothing is intercepted, so the content scrolls normally until
        // onRefreshComplete.
        if (mode == null || state == REFRESHING) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            state = IDLE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE) {
            float moved = event.getY() - startY;
            // A pull down needs the content at its start, and a pull up needs BOTH mode and the
            // content at its end. The direction is decided only from IDLE, so it is fixed once per
            // touch, and a move within the slop leaves the decision to later events.
            if (moved > touchSlop && isReadyForPullStart()) {
                state = PULL_DOWN;
            } else if (moved < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                state = PULL_UP;
            }
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    private static TextView hint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        return hint;
    }

    private static void show(TextView hint, int height, String text) {
        hint.setText(text);
        // Changes the height on the hint's existing layout params in place, and requestLayout
        // applies it.
        hint.getLayoutParams().height = height;
        hint.requestLayout();
    }
}
