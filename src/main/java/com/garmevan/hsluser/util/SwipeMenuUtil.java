/*
 * Builds the creator that a swipeable list calls to make each row's menu. It fills only the
 * right-side menu, with one delete button, and leaves the left one empty.
 */
package com.garmevan.hsluser.util;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.garmevan.hsluser.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

/** The swipe menus of the app's lists. */
public class SwipeMenuUtil {
    /** Each row gets a red 删除 button on its right. */
    public static SwipeMenuCreator createSwipeMenuCreator(final Context context) {
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The button is 70 dp wide, converted for the screen's density, and as tall as the
                // row it slides out of.
                rightMenu.addMenuItem(new SwipeMenuItem(context)
                        .setBackgroundColorResource(R.color.color_E30920)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(15)
                        .setWidth(ViewUtil.dp2px(70))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
    }
}
