package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

/** The order screen's pager: an UnLoadingViewPager whose pages the user may also swipe. */
public class UnLoadingScrollViewPager extends UnLoadingViewPager {
    public UnLoadingScrollViewPager(Context context) {
        super(context);
    }

    public UnLoadingScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
