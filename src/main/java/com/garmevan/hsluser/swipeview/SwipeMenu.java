package com.garmevan.hsluser.swipeview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** The buttons behind one row, in a line at its right. */
public class SwipeMenu extends LinearLayout {
    public SwipeMenu(Context context) {
        super(context);
    }

    public void addMenuItem(View item) {
        addView(item);
    }
}
