/*
 * Tests the market catalogue screen: a category list on the left, a main list with one row per
 * category (8 in the test data), and a search panel with history and hot-word chips. open starts
 * at the category given by the position extra and waits for all 8 rows. text and chips read a
 * TextView and the comma-joined chips of a panel block. The tests cover the left highlight,
 * current title and main scroll staying in step, a sub-category opening its goods, and searching,
 * clearing, cancelling and emptying the server history.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketActivityTest extends ServerScreen {

    private MarketActivity open(int position) {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent().putExtra("position", position)).setup().get();
        ListView main = market.findViewById(R.id.id_main_listview);
        // Awaiting all 8 rows means every test starts with the catalogue loaded.
        await(() -> main.getAdapter().getCount() == 8);
        return market;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The chips of a search panel block, in order. */
    private static String chips(MarketActivity market, int id) {
        // The block's first child holds the chip views and may not exist yet. A null container
        // yields an empty string instead of failing.
        ViewGroup flow = (ViewGroup) ((ViewGroup) market.findViewById(id)).getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; flow != null && i < flow.getChildCount(); i++) {
            // For chips A, B and C this builds A,B,C, because the comma is only added before the
            // second and later chips.
            texts.append(i > 0 ? "," : "").append(((TextView) flow.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void catalogueOpensAtItsCategoryAndTheCategoryFollowsTapsAndScrolling() {
        MarketActivity market = open(5);
        ListView left = market.findViewById(R.id.id_left_listview);
        ListView main = market.findViewById(R.id.id_main_listview);
        await(() -> main.getFirstVisiblePosition() == 5);
        assertEquals("布艺", text(market.getWindow().getDecorView(), R.id.id_current_title));
        // Only visible rows exist as children, so the left list's child index is the position
        // minus its first visible position.
        assertTrue(left.getChildAt(5 - left.getFirstVisiblePosition()).isActivated());

        left.performItemClick(left.getChildAt(1), 1, 1);
        await(() -> main.getFirstVisiblePosition() == 1);
        assertEquals("家具", text(market.getWindow().getDecorView(), R.id.id_current_title));
        View furniture = main.getChildAt(0);
        assertEquals("家具", text(furniture, R.id.id_category_title));
        assertEquals(2, ((ViewGroup) furniture.findViewById(R.id.id_apart_content)).getChildCount());

        // Scrolling the main list with setSelection, without touching the left list, must still
        // move the left highlight and the title to row 3.
        main.setSelection(3);
        await(() -> left.getChildAt(3 - left.getFirstVisiblePosition()).isActivated());
        assertEquals("卫浴", text(market.getWindow().getDecorView(), R.id.id_current_title));
    }

    @Test
    public void aSubCategoryOpensItsGoods() {
        MarketActivity market = open(0);
        ListView main = market.findViewById(R.id.id_main_listview);
        await(() -> main.getChildCount() > 0);
        ViewGroup cells = main.getChildAt(0).findViewById(R.id.id_apart_content);
        assertEquals("地板", text(cells.getChildAt(1), R.id.id_apart_name));
        cells.getChildAt(1).performClick();
        Intent apart = shadowOf(market).getNextStartedActivity();
        assertEquals(MarketApartActivity.class.getName(), apart.getComponent().getClassName());
        assertEquals(12, apart.getIntExtra("category", 0));
        assertEquals("地板", apart.getStringExtra("categoryName"));
    }

    @Test
    public void searchPanelOffersHistoryAndHotWordsAndAChipSearches() {
        signIn();
        MarketActivity market = open(0);
        market.findViewById(R.id.id_search_et).performClick();
        await(() -> chips(market, R.id.id_content).equals("地板,沙发") && chips(market, R.id.id_content_hot).equals("瓷砖,沙发,吊灯"));
        assertEquals(View.VISIBLE, market.findViewById(R.id.id_layout_search).getVisibility());

        ((ViewGroup) ((ViewGroup) market.findViewById(R.id.id_content_hot)).getChildAt(0)).getChildAt(2).performClick();
        Intent search = shadowOf(market).getNextStartedActivity();
        assertEquals(MarketSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("吊灯", search.getStringExtra("searchText"));
        // Tapping a chip searches with its text and leaves the box empty.
        assertEquals("", ((EditText) market.findViewById(R.id.id_search_et)).getText().toString());
    }

    @Test
    public void aTypedKeywordSearchesClearEmptiesTheBoxAndCancelClosesThePanel() {
        MarketActivity market = open(0);
        EditText box = market.findViewById(R.id.id_search_et);
        box.performClick();
        box.setText("瓷");
        market.findViewById(R.id.id_layout_clear).performClick();
        assertEquals("", box.getText().toString());
        box.setText(" 地板 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The padded keyword arrives trimmed in the searchText extra.
        assertEquals("地板", shadowOf(market).getNextStartedActivity().getStringExtra("searchText"));

        box.performClick();
        market.findViewById(R.id.id_cancle_tv).performClick();
        // Idling 300 ms lets the panel's delayed hide run before its visibility is read.
        shadowOf(market.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, market.findViewById(R.id.id_layout_search).getVisibility());
        // With the panel already closed, back finishes the screen.
        market.onBackPressed();
        assertTrue(market.isFinishing());
    }

    @Test
    public void clearingTheHistoryEmptiesItOnTheServer() {
        signIn();
        MarketActivity market = open(0);
        market.findViewById(R.id.id_search_et).performClick();
        await(() -> chips(market, R.id.id_content).equals("地板,沙发"));
        market.findViewById(R.id.id_layout_clear_search).performClick();
        await(() -> market.findViewById(R.id.id_layout_search_history).getVisibility() == View.GONE);
        // The clear is checked straight in the server data: the array under shop.keywords.1 must
        // be empty.
        assertEquals(0, server.data().getAsJsonObject("shop").getAsJsonObject("keywords").getAsJsonArray("1").size());
    }
}
