/*
 * Tests the sub-category goods screen, opened with a category id and name. Its ViewPager gets a
 * leading tab plus one tab per sub-category, and each page is a fragment with its own goods
 * RecyclerView. pager, list and tabs read the pager, the current page's list and the tab titles.
 * The tests cover the tabs and each tab's goods, one sub-category still giving two tabs, a
 * category without sub-categories getting one paged page with the tab area hidden, and the search
 * icon.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MarketApartActivityTest extends ServerScreen {

    private static MarketApartActivity open(int category, String name) {
        return Robolectric.buildActivity(MarketApartActivity.class,
                new Intent().putExtra("category", category).putExtra("categoryName", name)).setup().get();
    }

    private static ViewPager pager(MarketApartActivity apart) {
        return apart.findViewById(R.id.id_market_vp);
    }

    /** The goods list of the pager's current page. */
    private static RecyclerView list(MarketApartActivity apart) {
        ViewPager pager = pager(apart);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // The current page's fragment may have no view yet. Null is then returned, and callers
        // check for it in their await.
        return page == null ? null : (RecyclerView) page.findViewById(R.id.id_product_recyclerview);
    }

    private static String tabs(MarketApartActivity apart) {
        // The tab layout's first child is its strip of tab views, and each tab's first child holds
        // the title text.
        ViewGroup strip = (ViewGroup) ((ViewGroup) apart.findViewById(R.id.id_tab_layout)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.append(i > 0 ? "," : "").append(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText());
        }
        return titles.toString();
    }

    @Test
    public void subCategoriesBecomeTabsAfterAllAndEachListsItsGoods() {
        MarketApartActivity apart = open(11, "瓷砖");
        // The adapter, the page view and the two rows are checked in that order, so each is read
        // only after the one before it exists.
        await(() -> pager(apart).getAdapter() != null && list(apart) != null && list(apart).getChildCount() == 2);
        assertEquals("全部,仿古砖,抛光砖", tabs(apart));
        assertEquals(View.VISIBLE, apart.findViewById(R.id.id_layout_show).getVisibility());
        assertEquals("瓷砖", ((TextView) apart.findViewById(R.id.id_top_center_tv)).getText().toString());

        ((ViewGroup) ((ViewGroup) apart.findViewById(R.id.id_tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // Tapping the tab at index 2 moves the pager to page 2, whose list holds one product.
        await(() -> pager(apart).getCurrentItem() == 2 && list(apart) != null && list(apart).getChildCount() == 1);
        list(apart).getChildAt(0).performClick();
        assertEquals(2, shadowOf(apart).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void oneSubCategoryStillShowsBothTabs() {
        MarketApartActivity apart = open(16, "吊灯");
        await(() -> pager(apart).getAdapter() != null);
        assertEquals("全部,水晶灯", tabs(apart));
        assertEquals(View.VISIBLE, apart.findViewById(R.id.id_layout_show).getVisibility());
    }

    @Test
    public void aCategoryWithoutSubCategoriesHasOnePageThatLoadsMore() {
        JsonArray goods = server.data().getAsJsonObject("shop").getAsJsonArray("goods");
        for (int id = 20; id < 30; id++) {
            // Ten copies of the goods entry at index 12, with ids 20 to 29, give the category 11
            // goods: a first page of 10 and one more after load-more.
            JsonObject copy = goods.get(12).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            goods.add(copy);
        }
        MarketApartActivity apart = open(20, "窗帘");
        await(() -> pager(apart).getAdapter() != null && list(apart) != null && list(apart).getAdapter().getItemCount() == 10);
        // A category without sub-categories keeps the tab area hidden.
        assertEquals(View.GONE, apart.findViewById(R.id.id_layout_show).getVisibility());
        LogoSmartRefreshLayout refresh = apart.findViewById(R.id.id_smart_refresh);
        refresh.autoLoadMore();
        await(() -> list(apart).getAdapter().getItemCount() == 11);
        assertFalse("the last page is loaded", refresh.autoLoadMore());
    }

    @Test
    public void theSearchIconOpensTheSearchPage() {
        MarketApartActivity apart = open(11, "瓷砖");
        apart.findViewById(R.id.id_top_right_iv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(apart).getNextStartedActivity().getComponent().getClassName());
    }
}
