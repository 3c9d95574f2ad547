/*
 * Tests the found tab of the main screen, whose ViewPager holds one fragment per page, each with
 * its own RecyclerView inside a refresh layout. openFound taps the tab and idles the main looper
 * before any list is read. list reaches a page's list through the FragmentPagerAdapter, and title
 * reads a row's heading. The tests cover the question page, the dictionary page, paging with
 * refresh back to page one, and the network-error toast once the server is stopped.
 */
package com.garmevan.hsluser.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerScreen {

    private static MainActivity openFound() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.id_tab_found).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(MainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.id_found_pager);
        View root = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return root.findViewById(R.id.id_found_recyclerview);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.id_topic_title)).getText().toString();
    }

    @Test
    public void foundStartsWithTheFirstPageOfQuestions() {
        MainActivity activity = openFound();
        RecyclerView questions = list(activity, 0);
        await(() -> questions.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_found_page).getVisibility());
        assertEquals("新房装修要先做哪些准备？", title(questions, 0));
    }

    @Test
    public void dictionaryPageShowsDictionaryTopics() {
        MainActivity activity = openFound();
        activity.findViewById(R.id.id_found_dictionary).performClick();
        RecyclerView dictionary = list(activity, 1);
        await(() -> dictionary.getAdapter().getItemCount() == 3);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.id_found_pager)).getCurrentItem());
        assertEquals("踢脚线", title(dictionary, 0));
    }

    @Test
    public void loadMoreAppendsThenStopsAndRefreshReloadsPageOne() {
        MainActivity activity = openFound();
        RecyclerView questions = list(activity, 0);
        // The list's direct parent is cast to the refresh layout, so the RecyclerView must stay
        // its immediate child.
        LogoSmartRefreshLayout refresh = (LogoSmartRefreshLayout) questions.getParent();
        await(() -> questions.getAdapter().getItemCount() == 10);

        refresh.autoLoadMore();
        await(() -> questions.getAdapter().getItemCount() == 12);
        // Ten rows become 12 after one load-more. A further autoLoadMore returning false shows the
        // last page is reached.
        assertFalse("the last page is loaded", refresh.autoLoadMore());

        refresh.autoRefresh();
        // Refresh replaces the 12 rows with the first 10 instead of appending.
        await(() -> questions.getAdapter().getItemCount() == 10);
        assertEquals("新房装修要先做哪些准备？", title(questions, 0));
    }

    @Test
    public void withoutTheServerTheListSaysTheNetworkFailed() {
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitToast("网络异常，请稍后重试!");
    }
}
