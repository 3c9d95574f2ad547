package com.garmevan.hsluser.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that makes only the page on screen: the pages beside it stay empty until they are
 * selected, so a page (and the fragment behind it) loads when it is first shown.
 */
public class UnLoadingViewPager extends ViewPager {
    /** Marks a page that is not made yet. */
    private static final Object EMPTY = new Object();

    /** Told of page changes, under the pager's own type. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public UnLoadingViewPager(Context context) {
        this(context, null);
    }

    public UnLoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page may still be empty: this makes it.
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setAdapter(final PagerAdapter pages) {
        super.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.getCount();
            }

            @Override
            public void startUpdate(ViewGroup container) {
                pages.startUpdate(container);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return position == getCurrentItem() ? pages.instantiateItem(container, position) : EMPTY;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object != EMPTY) {
                    pages.destroyItem(container, position, object);
                }
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (object != EMPTY) {
                    pages.setPrimaryItem(container, position, object);
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                pages.finishUpdate(container);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return object != EMPTY && pages.isViewFromObject(view, object);
            }

            @Override
            public int getItemPosition(Object object) {
                return object == EMPTY ? POSITION_NONE : POSITION_UNCHANGED;
            }
        });
    }
}
