package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for TagFlowLayout of com.zhy:flowlayout-lib (not served): shows the adapter's tags in
 * lines; a tapped tag becomes the selection, which the OnSelectListener is told.
 */
public class TagFlowLayout extends FlowLayout {
    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always makes this tag the only selection; the library toggles a tapped
                    // tag and keeps several selected unless max_select limits them.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == position);
                    }
                    if (selectListener != null) {
                        selectListener.onSelected(Collections.singleton(position));
                    }
                }
            });
            addView(tag);
        }
    }
}
