/*
 * Moves a bottom view up by the soft keyboard's height inside a fragment. A subclass first hands
 * over its root and bottom views through setViews, then calls listenKeyboard, which registers a
 * global-layout listener on the root view. On each layout pass that listener measures the visible
 * window frame against the tallest bottom seen so far and passes the gap to setBottomMargin. The
 * fields lastBottom, maxBottom and lastKeyboardShowing carry state between layout passes, and
 * onResume resets that baseline to the screen height.
 */
package com.garmevan.hsluser.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garmevan.hsluser.listener.OnKeyboardChangeListener;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.util.WindowUtils;

public abstract class BaseListenerFragment extends BaseFragment implements OnKeyboardChangeListener {

    /**
     * Both stay null until setViews is called; until then listenKeyboard and setBottomMargin
     * return without doing anything.
     */
    private View rootView;
    private View bottomView;

    public void setViews(View rootView, View bottomView) {
        this.rootView = rootView;
        this.bottomView = bottomView;
    }

    /**
     * maxBottom is the largest visible-frame bottom seen, taken as the keyboard-closed edge.
     * lastBottom is the bottom at the last margin update, so a margin is set only when the visible
     * frame moves.
     */
    private int lastBottom, maxBottom;
    private boolean lastKeyboardShowing;

    /**
     * Must follow setViews: with no root view set it returns without listening.
     */
    public void listenKeyboard(boolean isOpenKey) {
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // 窗口状态变化时重新取屏幕高度作为基准
                boolean isKeyboardShowing = WindowUtils.isKeyboardShowing(activity.getWindowManager());
                if (lastKeyboardShowing != isKeyboardShowing) {
                    maxBottom = ViewUtil.getScreenHeight();
                    lastKeyboardShowing = isKeyboardShowing;
                }

                // The baseline only grows, so a frame taller than the screen height reported by
                // ViewUtil becomes the new keyboard-closed edge.
                if (maxBottom < r.bottom) {
                    maxBottom = r.bottom;
                }
                // Example: with a baseline of 2000 and the keyboard open at a visible bottom of
                // 1200, this gives 800. Closed again at 2000, it gives 0, which sets the margin
                // back to 0.
                int keyboardHeight = maxBottom - r.bottom;
                if (lastBottom != r.bottom) {
                    setBottomMargin(keyboardHeight);
                    lastBottom = r.bottom;
                }
            }
        });
    }

    /**
     * Only RelativeLayout and LinearLayout params are changed. Any other params type, a null
     * bottom view or a negative margin leaves the view as it is and skips requestLayout.
     */
    protected void setBottomMargin(int bottomMargin) {
        if (bottomView == null) {
            return;
        }

        // HomePageFragment uses the keyboard height minus 48dp (converted by ViewUtil.dp2px), and 0
        // while that is negative, as with the keyboard closed.
        if (this instanceof HomePageFragment) {
            if (bottomMargin < 0) {
                return;
            }
            if (bottomView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                p.bottomMargin = Math.max(0, bottomMargin - ViewUtil.dp2px(48));
            } else if (bottomView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                p.bottomMargin = Math.max(0, bottomMargin - ViewUtil.dp2px(48));
            } else {
                return;
            }
        } else {
            if (bottomMargin < 0) {
                return;
            }

            if (bottomView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                p.bottomMargin = bottomMargin;
            } else if (bottomView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                p.bottomMargin = bottomMargin;
            } else {
                return;
            }

        }
        // A margin changed on the existing LayoutParams takes effect only after a new layout pass
        // is requested.
        bottomView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Syncing the keyboard state here keeps the first layout pass after resume from seeing
            // a state change and resetting the baseline a second time.
            lastKeyboardShowing = WindowUtils.isKeyboardShowing(activity.getWindowManager());
        }
        maxBottom = ViewUtil.getScreenHeight();
    }
}
