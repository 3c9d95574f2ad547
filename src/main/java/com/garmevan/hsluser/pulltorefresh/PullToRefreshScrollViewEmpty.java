package com.garmevan.hsluser.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled to refresh. The one child that its layout gives it goes into the
 * scroll view.
 */
public class PullToRefreshScrollViewEmpty extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The base adds its own header, scroll view and footer first.
        if (getChildCount() < 3) {
            super.addView(child, index, params);
        } else {
            getRefreshableView().addView(child, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        return scroll.getChildCount() == 0
                || scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
    }
}
