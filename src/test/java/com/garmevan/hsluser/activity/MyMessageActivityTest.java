/*
 * Robolectric tests for the paged message list inside a pull-to-refresh view, driven by synthetic
 * drags against the test server's data. drag feeds a touch gesture into the refresh view and waits
 * for its header and footer to close. Pulling up at the bottom loads the next page, and pulling
 * down at the top reloads the first.
 */
package com.garmevan.hsluser.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MyMessageActivityTest extends ServerScreen {

    /** A finger drags the list from one height to another and lets go; the pull's hint closes. */
    private static void drag(View view, float fromY, float toY) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The ten moves come at 10 ms steps and interpolate linearly. For a drag from 400 to 100
        // they land at 370, 340 and so on down to 100, and the release follows at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        ViewGroup refresh = (ViewGroup) view;
        // The wait is for child 0 and child 2 to reach zero height, so the next drag starts with
        // the hint closed.
        await(() -> refresh.getChildAt(0).getLayoutParams().height == 0 && refresh.getChildAt(2).getLayoutParams().height == 0);
    }

    @Test
    public void listsMessagesLoadsMoreUntilTheEndAndRefreshes() {
        signIn();
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.id_pull_to_refresh_listview);
        ListView list = refresh.getRefreshableView();
        // The first page holds 10 messages.
        await(() -> list.getCount() == 10);
        await(() -> list.getChildCount() > 0);
        assertEquals("订单已发货", ((TextView) list.getChildAt(0).findViewById(R.id.id_message_title)).getText().toString());

        list.setSelection(9);
        await(() -> list.getLastVisiblePosition() == 9);
        drag(refresh, 400, 100);
        // Pulling up from the last row adds the remaining two messages, giving 12; a second pull
        // at the end brings only the no-more-data toast.
        await(() -> list.getCount() == 12);
        list.setSelection(11);
        await(() -> list.getLastVisiblePosition() == 11);
        drag(refresh, 400, 100);
        awaitToast("没有更多数据了");

        list.setSelection(0);
        await(() -> list.getFirstVisiblePosition() == 0);
        drag(refresh, 100, 400);
        // Pulling down from the top reloads the list, and the count falls back to the first page
        // of 10.
        await(() -> list.getCount() == 10);
    }

    @Test
    public void noMessagesShowTheEmptyNoticeAndAFailedLoadTheNetworkNotice() {
        signIn();
        // The seeded messages are emptied, so the load returns none.
        server.data().getAsJsonObject("account").add("messages", new JsonArray());
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals("暂无消息\n让我偷偷懒吧~", ((TextView) activity.findViewById(R.id.id_no_data_tv)).getText().toString());

        server.stop();
        // A fresh screen opens after the server stops, so its load fails and shows the network
        // toast.
        Robolectric.buildActivity(MyMessageActivity.class).setup();
        awaitToast("网络异常，请稍后重试!");
    }
}
