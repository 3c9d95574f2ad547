package com.garmevan.hsluser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The app's pull-to-refresh list frame, with the classic header and footer. finish(type, success,
 * noMoreData) ends a refresh (type 0) or a load-more (type 1).
 */
public class LogoSmartRefreshLayout extends SmartRefreshLayout {
    public LogoSmartRefreshLayout(Context context) {
        this(context, null);
    }

    public LogoSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new ClassicsHeader(context));
        setRefreshFooter(new ClassicsFooter(context));
    }

    public void finish(int type, boolean success, boolean noMoreData) {
        if (type == 0) {
            finishRefresh(success);
        } else {
            finishLoadMore(0, success, noMoreData);
        }
    }

    public void finishLoading(int type, boolean success, boolean noMoreData) {
        finish(type, success, noMoreData);
    }
}
