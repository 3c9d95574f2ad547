/*
 * Reserves room after each child in getItemOffsets, then paints the divider drawable into that
 * room in onDraw for each child currently laid out. Nothing is drawn or reserved until setDrawable
 * is called. The margins, given in dp, are converted to pixels when set and apply only to vertical
 * lists.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garmevan.hsluser.util.ViewUtil;

/**
 * A divider drawable under each row of a vertical list (or right of each column of a horizontal
 * one), inset by the left and right margins (dp) along a row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private Drawable divider;
    private int leftMargin;
    private int rightMargin;

    /**
     * Any orientation other than LinearLayoutManager.VERTICAL is drawn as horizontal; the context
     * is not used.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable divider) {
        this.divider = divider;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = ViewUtil.dp2px(leftMargin);
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = ViewUtil.dp2px(rightMargin);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts at the child's bottom edge, in the gap getItemOffsets left
                // below it, and spans the list's padded width less both margins.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft() + leftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + divider.getIntrinsicHeight());
            } else {
                // Here it sits to the right of the child and is as tall as the child, in the gap
                // reserved on that side.
                int left = child.getRight();
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
