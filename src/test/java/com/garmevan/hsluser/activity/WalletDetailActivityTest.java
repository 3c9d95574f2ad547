/*
 * Tests WalletDetailActivity's four tabs, each a ViewPager page holding a pull-to-refresh list of
 * wallet records. Records are added to the server's "wallet" data, ten for each type 0 to 2, with
 * ids following the existing ones. Each tab is then opened, its first ten rows are checked, and
 * the list is dragged up at its end to load the next page. Pages are found through their
 * fragments' pager tags. The second test covers the empty notice and the network-failure toast.
 */
package com.garmevan.hsluser.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class WalletDetailActivityTest extends ServerScreen {

    /** A finger drags the list from one height to another and lets go; the pull's hint closes. */
    private static void drag(View view, float fromY, float toY) {
        // Makes twelve events: DOWN at fromY, ten MOVEs each a tenth of the way, then UP at toY
        // 110 ms after the start. Dragging from 300 to 50 moves 25 px per step.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
                    100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        ViewGroup refresh = (ViewGroup) view;
        // The drag counts as finished once both child 0 and child 2 have shrunk back to height
        // zero.
        await(() -> refresh.getChildAt(0).getLayoutParams().height == 0 && refresh.getChildAt(2).getLayoutParams().height == 0);
    }

    private static View page(WalletDetailActivity activity, int position) {
        // Fragments added by a FragmentPagerAdapter are tagged "android:switcher:" plus the pager
        // id and the position, so only pages the pager has created can be found.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_detail_viewpager + ":" + position).getView();
    }

    private static String title(ListView list, int position) {
        // Builds the row from the adapter, so positions off screen can still be read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.id_detail_title)).getText().toString();
    }

    /** Opens the tab; its first page shows the newest record, and a pull at its end adds the next page. */
    private static ListView checkTab(WalletDetailActivity activity, int tab, int position, String first, int total, String eleventh) {
        activity.findViewById(tab).performClick();
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.id_detail_viewpager)).getCurrentItem());
        // The tab just opened must show the selected text colour; the last check uses 0xFF333333
        // for a tab that is not selected.
        assertEquals(0xFFE30920, ((TextView) activity.findViewById(tab)).getCurrentTextColor());
        PullToRefreshListView refresh = page(activity, position).findViewById(R.id.id_pull_to_refresh_listview);
        ListView list = refresh.getRefreshableView();
        await(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals(first, title(list, 0));
        // Scrolls so position 9 is showing, because the drag only loads more at the list's end.
        list.setSelection(9);
        await(() -> list.getLastVisiblePosition() == 9);
        drag(refresh, 300, 50);
        // total is the first ten plus the next page of that tab.
        await(() -> list.getCount() == total);
        assertEquals(eleventh, title(list, 10));
        return list;
    }

    @Test
    public void eachTabListsItsOwnRecordsAndLoadsTheNextPage() {
        JsonArray records = server.data().getAsJsonObject("wallet").getAsJsonArray("records");
        for (int type = 0; type < 3; type++) {
            for (int n = 1; n <= 10; n++) {
                JsonObject record = new JsonObject();
                // Ids carry on from the array's current size, so the added records never reuse an
                // existing id.
                record.addProperty("id", records.size() + 1);
                record.addProperty("userId", 1);
                record.addProperty("type", type);
                record.addProperty("title", "T" + type + "-" + n);
                record.addProperty("amount", "+1.00");
                record.addProperty("addTime", "2024-05-01 10:00");
                records.add(record);
            }
        }
        signIn();
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        // The all tab starts with T2-10 to T2-1. Its 20 rows show the second page begins at T1-10,
        // the newest record of type 1.
        checkTab(activity, R.id.id_all_detail, 0, "T2-10", 20, "T1-10");
        // Type 0 shows T0-10 first; 15 rows means five more come after the ten added here.
        checkTab(activity, R.id.id_sign_list_detail, 1, "T0-10", 15, "订单完成返现");
        checkTab(activity, R.id.id_cash_detail, 2, "T1-10", 13, "提现到中国工商银行（0123）");
        ListView operations = checkTab(activity, R.id.id_operation_detail, 3, "T2-10", 14, "邀请好友奖励");

        // At 14 rows another pull brings nothing new: the no-more toast shows and the count stays
        // 14.
        operations.setSelection(13);
        await(() -> operations.getLastVisiblePosition() == 13);
        drag(page(activity, 3).findViewById(R.id.id_pull_to_refresh_listview), 300, 50);
        awaitToast("没有更多数据了");
        assertEquals(14, operations.getCount());
        // Now that the last tab is selected, the all tab has gone back to the unselected colour.
        assertEquals(0xFF333333, ((TextView) activity.findViewById(R.id.id_all_detail)).getCurrentTextColor());
    }

    @Test
    public void noRecordsShowTheEmptyNoticeAndAFailedLoadTheNetworkNotice() {
        // An empty records array leaves both created pages with the empty notice.
        server.data().getAsJsonObject("wallet").add("records", new JsonArray());
        signIn();
        WalletDetailActivity activity = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        View empty = page(activity, 0).findViewById(R.id.id_layout_no_oreder);
        View nextEmpty = page(activity, 1).findViewById(R.id.id_layout_no_oreder);
        // Both built pages have their answer before the server stops.
        await(() -> empty.getVisibility() == View.VISIBLE && nextEmpty.getVisibility() == View.VISIBLE);
        assertEquals("时刻准备着\n可惜英雄无用武之地呐~", ((TextView) empty.findViewById(R.id.id_no_data_tv)).getText().toString());
        // The progress bar is hidden once the answers have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.id_layout_progress_bar).getVisibility());

        server.stop();
        // The server has stopped, so a new activity's first request fails with the network toast.
        Robolectric.buildActivity(WalletDetailActivity.class).setup();
        awaitToast("网络异常，请稍后重试!");
    }
}
