/*
 * Opens MainActivity on its home tab against the test server and checks what the home fragment
 * shows and starts. It covers the banner pages, three recommendation lists, the located city and
 * refresh. It also covers the tap targets and their intents, the two pager pages that filter cases
 * into AllCaseActivity, search mode with its history, and the tutorial on first run. openHome
 * waits for the banner and the lists to fill before any test reads them. next() checks the class
 * of each started screen in order.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.activity.ActiveWebActivity;
import com.garmevan.hsluser.activity.AllCaseActivity;
import com.garmevan.hsluser.activity.AllWorkerActivity;
import com.garmevan.hsluser.activity.CaseInstanceWebActivity;
import com.garmevan.hsluser.activity.CompliteHouseListActivity;
import com.garmevan.hsluser.activity.HomeSearchActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.activity.TutorialActivity;
import com.garmevan.hsluser.activity.WebActivity;
import com.garmevan.hsluser.activity.WorkShopActivity;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.util.SpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageFragmentTest extends ServerScreen {

    /** Opens the app (on Home) and waits until the banner and the three lists are filled. */
    private static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two banner pages and two laid-out rows in each list mark the first load as done. The
        // rows must be laid out because the tests read them with getChildAt.
        await(() -> bannerPager(main).getAdapter() != null && bannerPager(main).getAdapter().getCount() == 2
                && list(main, R.id.id_house_photo_recyclerview).getChildCount() == 2
                && list(main, R.id.id_worker_recyclerview).getChildCount() == 2
                && list(main, R.id.id_product_recyclerview).getChildCount() == 2);
        awaitAnswers();
        return main;
    }

    /**
     * Takes the Banner's first child as its pager, so this depends on the pager being child 0.
     */
    private static ViewPager bannerPager(Activity activity) {
        return (ViewPager) ((Banner) activity.findViewById(R.id.id_banner)).getChildAt(0);
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.id_recommend_name)).getText().toString();
    }

    /**
     * Takes the next started intent and fails the test at once if it targets a different screen
     * class.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Index 0 is the page with the house fields and index 1 the style and function page, as the
     * tests below use them.
     */
    private static View page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.id_fitment_viewpager);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void homeOpensFirstWithBannerRecommendationsAndTheLocatedCityAndRefreshes() {
        // The hsl.city system property sets the located city for this test. It is cleared in
        // finally so that other tests keep the default city checked below.
        System.setProperty("hsl.city", "宁波市");
        try {
            MainActivity main = openHome();
            assertTrue(main.findViewById(R.id.id_tab_home).isSelected());
            await(() -> "宁波市".equals(((TextView) main.findViewById(R.id.id_location_address)).getText().toString()));
            assertEquals("宁波市", SpUtil.getString("location"));
            assertEquals("现代简约三居", name(list(main, R.id.id_house_photo_recyclerview), 0));
            assertEquals("王建设", name(list(main, R.id.id_worker_recyclerview), 0));
            assertEquals("真皮沙发", name(list(main, R.id.id_product_recyclerview), 0));

            JsonObject banner = new JsonObject();
            banner.addProperty("type", "0");
            banner.addProperty("scrollImageType", "0");
            banner.addProperty("imageUrl", "https://img.example.com/home/b3.jpg");
            // One banner is added and recommends entry 12 is removed before the refresh. Waiting
            // for 3 banner pages and 1 house-photo row then shows that the refresh reloaded both
            // from the server.
            server.data().getAsJsonObject("shop").getAsJsonArray("scrollImages").add(banner);
            server.data().getAsJsonObject("shop").getAsJsonArray("recommends").remove(12);
            main.<com.garmevan.hsluser.view.LogoSmartRefreshLayout>findViewById(R.id.id_smart_refresh).autoRefresh();
            await(() -> bannerPager(main).getAdapter().getCount() == 3
                    && list(main, R.id.id_house_photo_recyclerview).getAdapter().getItemCount() == 1);
        } finally {
            System.clearProperty("hsl.city");
        }
    }

    @Test
    public void bannerCaseWorkerAndBrandTapsOpenTheirScreens() {
        MainActivity main = openHome();
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.id_location_address)).getText().toString());
        // Banner page 0 opens a web page with its title and URL; page 1 opens product 3.
        bannerPager(main).getChildAt(0).performClick();
        Intent web = next(main, WebActivity.class);
        assertEquals("装修季", web.getStringExtra("title"));
        assertEquals("https://www.example.com/fitment", web.getStringExtra("url"));
        assertEquals("INSTANCE", web.getStringExtra("from"));
        bannerPager(main).getChildAt(1).performClick();
        assertEquals(3, next(main, ProductDetailActivity.class).getIntExtra("productId", 0));

        list(main, R.id.id_house_photo_recyclerview).getChildAt(1).performClick();
        Intent instance = next(main, CaseInstanceWebActivity.class);
        assertEquals("实例详情", instance.getStringExtra("title"));
        // The case URL carries id, type, a ts timestamp and a signa value. signa must equal
        // App.getMd5ScurityNum applied to that same ts.
        Uri url = Uri.parse(instance.getStringExtra("url"));
        assertEquals("2", url.getQueryParameter("id"));
        assertEquals("0", url.getQueryParameter("type"));
        assertEquals(App.getMd5ScurityNum(Long.parseLong(url.getQueryParameter("ts"))), url.getQueryParameter("signa"));

        list(main, R.id.id_worker_recyclerview).getChildAt(1).performClick();
        Intent worker = next(main, WorkerDetailActivity.class);
        // The second worker row opens the detail screen for userId 112 with careerId 2.
        assertEquals(112, worker.getIntExtra("userId", 0));
        assertEquals(2, worker.getIntExtra("careerId", 0));
        list(main, R.id.id_product_recyclerview).getChildAt(1).performClick();
        assertEquals(11, next(main, ProductDetailActivity.class).getIntExtra("productId", 0));
    }

    @Test
    public void entriesOpenTheLiveRoomWorkshopAndTheFullLists() {
        MainActivity main = openHome();
        main.findViewById(R.id.id_fitment_active).performClick();
        Intent live = next(main, ActiveWebActivity.class);
        assertEquals("直播间", live.getStringExtra("title"));
        Uri url = Uri.parse(live.getStringExtra("url"));
        assertEquals("4", url.getQueryParameter("type"));
        assertEquals("1", url.getQueryParameter("livebroadcasttype"));
        main.findViewById(R.id.id_workShop_active).performClick();
        next(main, WorkShopActivity.class);
        main.findViewById(R.id.id_photo_more_tv).performClick();
        next(main, CompliteHouseListActivity.class);
        main.findViewById(R.id.id_worker_more).performClick();
        next(main, AllWorkerActivity.class);
        main.findViewById(R.id.id_case_more).performClick();
        // The "more cases" link starts AllCaseActivity with no extras at all, which means no
        // filter.
        assertNull(next(main, AllCaseActivity.class).getExtras());
    }

    @Test
    public void myHouseAndFindCasePagesFilterCasesIntoAllCases() {
        MainActivity main = openHome();
        View house = page(main, 0);
        ((EditText) house.findViewById(R.id.id_house_area)).setText("100");
        house.findViewById(R.id.id_lounge_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker holds four lists. With items 2, 2, 2 and 1 checked and confirmed, the room
        // field reads 3室 and the search later passes 2卫 as the bathroom.
        LinearLayout lists = picker.findViewById(R.id.id_picker_lists);
        ((ListView) lists.getChildAt(0)).setItemChecked(2, true);
        ((ListView) lists.getChildAt(1)).setItemChecked(2, true);
        ((ListView) lists.getChildAt(2)).setItemChecked(2, true);
        ((ListView) lists.getChildAt(3)).setItemChecked(1, true);
        picker.findViewById(R.id.id_picker_confirm).performClick();
        assertEquals("3室", ((TextView) house.findViewById(R.id.id_room_tv)).getText().toString());
        house.findViewById(R.id.id_case_btn).performClick();
        Intent byHouse = next(main, AllCaseActivity.class);
        assertEquals(100, byHouse.getIntExtra("area", 0));
        assertEquals("2卫", byHouse.getStringExtra("bathroom"));
        // After the search starts, the room field is cleared, so the next search begins without
        // the last picks.
        assertEquals("", ((TextView) house.findViewById(R.id.id_room_tv)).getText().toString());
        // cases() opens the list with the very same intent; exactly one case matches area 100 and
        // these rooms.
        assertEquals(1, cases(byHouse));

        main.findViewById(R.id.id_find_case).performClick();
        // The find-case entry switches the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.id_fitment_viewpager)).getCurrentItem());
        View style = page(main, 1);
        // The style labels come from the server, so the wait for the third label comes before
        // tapping the second.
        await(() -> "新中式".equals(((TextView) style.findViewById(R.id.id_style_third)).getText().toString()));
        style.findViewById(R.id.id_style_second).performClick();
        style.findViewById(R.id.id_case_btn).performClick();
        Intent byStyle = next(main, AllCaseActivity.class);
        assertEquals(2, byStyle.getIntExtra("styleId", 0));
        assertEquals(1, cases(byStyle));
    }

    @Test
    public void aLongAreaAndButtonsWithNoLabelStillSearch() {
        JsonArray styles = server.data().getAsJsonObject("home").getAsJsonObject("labels").getAsJsonArray("userCaseStyleList");
        // Index 3 is removed before index 2 because removing 2 first would shift the old index 3
        // down by one. Two style labels are left.
        styles.remove(3);
        styles.remove(2);
        MainActivity main = openHome();
        View house = page(main, 0);
        ((EditText) house.findViewById(R.id.id_house_area)).setText("99999999999");
        house.findViewById(R.id.id_case_btn).performClick();
        // 99999999999 is past the int range, and the area extra comes out as Integer.MAX_VALUE
        // instead of failing.
        assertEquals(Integer.MAX_VALUE, next(main, AllCaseActivity.class).getIntExtra("area", 0));

        View style = page(main, 1);
        style.findViewById(R.id.id_style_second).performClick();
        style.findViewById(R.id.id_style_fourth).performClick();
        style.findViewById(R.id.id_case_btn).performClick();
        // With only two labels, the second and fourth style buttons have none, and the search
        // still starts with styleId 0.
        assertEquals(0, next(main, AllCaseActivity.class).getIntExtra("styleId", -1));

        // With the server stopped, a new MainActivity gets the network-error toast. The function
        // filter then still searches, with funcId 0.
        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitToast("网络异常，请稍后重试!");
        awaitAnswers();
        page(offline, 1).findViewById(R.id.id_function_second).performClick();
        page(offline, 1).findViewById(R.id.id_case_btn).performClick();
        assertEquals(0, next(offline, AllCaseActivity.class).getIntExtra("funcId", -1));
    }

    /** Opens the case list as asked and counts the cases it shows. */
    private static int cases(Intent intent) {
        // The wait ends at the first non-zero count, and the count is read once right after it.
        AllCaseActivity all = Robolectric.buildActivity(AllCaseActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.id_case_recyclerview);
        await(() -> list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void searchModeKeepsHistoryDeletesItAndAKeywordOpensTheSearch() {
        MainActivity main = openHome();
        main.findViewById(R.id.id_search_tv).performClick();
        TagFlowLayout history = main.findViewById(R.id.id_history_content);
        // History starts with one entry from the server's data.
        await(() -> history.getChildCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_search_content).getVisibility());
        shadowOf(getMainLooper()).idle();
        // After idling, the search panel's bottom margin must not be negative.
        assertTrue(((ViewGroup.MarginLayoutParams) main.findViewById(R.id.id_search_content).getLayoutParams()).bottomMargin >= 0);

        EditText box = main.findViewById(R.id.id_search_et);
        box.setText("窗帘");
        // The IME search action starts HomeSearchActivity with the typed text and hides the search
        // layout.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = next(main, HomeSearchActivity.class);
        assertEquals("窗帘", search.getStringExtra("searchText"));
        assertEquals(View.GONE, main.findViewById(R.id.id_search_layout).getVisibility());
        // Building the search screen with that intent is what takes the server's history from 1
        // entry to 2.
        Robolectric.buildActivity(HomeSearchActivity.class, search).setup();
        await(() -> server.data().getAsJsonObject("home").getAsJsonArray("history").size() == 2);
        awaitAnswers();

        main.findViewById(R.id.id_search_tv).performClick();
        await(() -> history.getChildCount() == 2);
        // The second history chip starts a search for its own keyword.
        history.getChildAt(1).performClick();
        assertEquals("地板", next(main, HomeSearchActivity.class).getStringExtra("searchText"));

        main.findViewById(R.id.id_search_tv).performClick();
        // Deleting the history empties the server's list and shows the no-history label. Back then
        // leaves search mode for the original layout instead of finishing.
        main.findViewById(R.id.id_delete_history_iv).performClick();
        await(() -> main.findViewById(R.id.id_no_history_tv).getVisibility() == View.VISIBLE);
        assertEquals(0, server.data().getAsJsonObject("home").getAsJsonArray("history").size());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_origin_layout).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theFirstRunShowsTheTutorialOnce() {
        MainActivity main = openHome();
        // The tutorial is started only after two seconds of main-looper time have passed. The
        // second MainActivity starts nothing in the same time, so the first-run mark outlives the
        // first instance.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(main, TutorialActivity.class);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
