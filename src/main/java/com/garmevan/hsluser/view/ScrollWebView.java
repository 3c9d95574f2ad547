/*
 * Forwards each scroll of the web view to one listener. When the position is at the top or the
 * bottom it calls that callback first, then the general scroll callback on every scroll.
 */
package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view that tells its listener of each scroll, and of reaching the top or the bottom. */
public class ScrollWebView extends WebView {
    private OnScrollChangeListener scrollListener;

    public interface OnScrollChangeListener {
        void onScrolledToBottom(int l, int t, int oldl, int oldt);

        void onScrolledToTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        // Top means a vertical offset of exactly 0. The bottom is reached when the offset plus the
        // view height covers the content height, which getContentHeight gives unscaled and so is
        // multiplied by the zoom scale.
        if (t == 0) {
            scrollListener.onScrolledToTop(l, t, oldl, oldt);
        } else if (t + getHeight() >= getContentHeight() * getScale()) {
            scrollListener.onScrolledToBottom(l, t, oldl, oldt);
        }
        scrollListener.onScrollChanged(l, t, oldl, oldt);
    }
}
