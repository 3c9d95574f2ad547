package com.yangfan.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the tab strip of com.yangfan.widget (not served): one tab per page title of the
 * pager it is set up with, the selected one in the select colour over a short line; a tap turns
 * the pager, and turning the pager selects the tab.
 */
public class ModifyTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private int viewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
    private int bottomLineWidth;
    private int bottomLineHeight;
    private int bottomLineBgResId;
    private int paddingLeft;
    private int paddingRight;
    private int textColorSelect;
    private int textColorUnSelect;
    private float textSize = 14;

    public ModifyTabLayout(Context context) {
        this(context, null);
    }

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setBottomLineWidth(int bottomLineWidth) {
        this.bottomLineWidth = bottomLineWidth;
    }

    public void setBottomLineHeight(int bottomLineHeight) {
        this.bottomLineHeight = bottomLineHeight;
    }

    public void setBottomLineHeightBgResId(int bottomLineBgResId) {
        this.bottomLineBgResId = bottomLineBgResId;
    }

    public void setItemInnerPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setItemInnerPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setmTextColorSelect(int textColorSelect) {
        this.textColorSelect = textColorSelect;
    }

    public void setmTextColorUnSelect(int textColorUnSelect) {
        this.textColorUnSelect = textColorUnSelect;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setupWithViewPager(final ViewPager pager) {
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setPadding(paddingLeft, 0, paddingRight, 0);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
            View line = new View(getContext());
            line.setBackgroundResource(bottomLineBgResId);
            tab.addView(line, new LinearLayout.LayoutParams(bottomLineWidth, bottomLineHeight));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) strip.getChildAt(i);
            ((TextView) tab.getChildAt(0)).setTextColor(i == position ? textColorSelect : textColorUnSelect);
            tab.getChildAt(1).setVisibility(i == position ? VISIBLE : INVISIBLE);
        }
    }
}
