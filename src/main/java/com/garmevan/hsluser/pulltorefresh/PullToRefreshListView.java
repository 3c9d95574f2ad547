/*
 * Supplies a plain ListView as the scrolling child of PullToRefreshBase and tells the base when a
 * pull may start: at the top when the list sits at its first row, at the end when its last row is
 * fully shown.
 */
package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that can be pulled to refresh and to load more. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // An empty list is ready either way; otherwise a first row whose top is, say, -12 is still
        // partly scrolled off and blocks the pull.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        // The last adapter item must be on screen with its bottom inside the list's height.
        return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
    }
}
