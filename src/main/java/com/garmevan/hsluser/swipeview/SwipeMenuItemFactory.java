/*
 * Builds one centred TextView button for a SwipeMenu from the given id, title, text size in sp,
 * colour and background.
 */
package com.garmevan.hsluser.swipeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Makes the button of a swipe menu. */
public class SwipeMenuItemFactory {
    public static TextView createItem(Context context, int id, String title, int titleSize, int titleColor,
                                      int width, Drawable background) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(title);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        item.setTextColor(titleColor);
        item.setGravity(Gravity.CENTER);
        item.setBackground(background);
        // The width is in pixels or a LayoutParams constant; MATCH_PARENT height fills the menu,
        // which SwipeRow measures to exactly the row's height.
        item.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }
}
