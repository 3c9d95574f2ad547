/*
 * Drives the market search screen against the test server that ServerScreen supplies, checking
 * result paging, a new keyword search and the kept history, opening a product, the clear and back
 * icons, and the empty notice. Each test builds the screen through open with its keyword in the
 * "searchText" extra, then reads the result grid through grid. Loads finish after the click or
 * build, so results are waited on with await rather than asserted at once.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketSearchActivityTest extends ServerScreen {

    /**
     * setup() takes the activity through create, start and resume, so the first search has already
     * been sent when open returns.
     */
    private static MarketSearchActivity open(String keyword) {
        return Robolectric.buildActivity(MarketSearchActivity.class,
                new Intent().putExtra("searchText", keyword)).setup().get();
    }

    private static RecyclerView grid(MarketSearchActivity search) {
        return search.findViewById(R.id.id_product_gridview);
    }

    @Test
    public void resultsComeTenAPageAndLoadMoreAddsTheRest() {
        MarketSearchActivity search = open("");
        // An empty keyword matches 13 products in the server data; the first page holds 10, while
        // the total label already shows all 13.
        await(() -> grid(search).getAdapter().getItemCount() == 10);
        assertEquals("13", ((TextView) search.findViewById(R.id.id_total)).getText().toString());
        LogoSmartRefreshLayout refresh = search.findViewById(R.id.id_smart_refresh);
        // Loading more fetches the second page, the remaining 3, which makes 13 in the grid.
        refresh.autoLoadMore();
        await(() -> grid(search).getAdapter().getItemCount() == 13);
        // With all 13 loaded there is no further page, so another load-more call returns false.
        assertFalse("the last page is loaded", refresh.autoLoadMore());
    }

    @Test
    public void aNewKeywordSearchesAgainAndIsKeptInTheHistory() {
        // The keyword history is kept on the server, so the user must be signed in before the
        // screen opens.
        signIn();
        MarketSearchActivity search = open("瓷砖");
        await(() -> grid(search).getAdapter().getItemCount() == 2);
        EditText box = search.findViewById(R.id.id_search_et);
        box.setText("沙发");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both keywords return 2 products, so the count alone already holds for the old results;
        // the first row's name shows the new search has replaced them.
        await(() -> grid(search).getAdapter().getItemCount() == 2 && grid(search).getChildCount() == 2
                && "布艺三人沙发".equals(((TextView) grid(search).getChildAt(0).findViewById(R.id.id_product_name)).getText().toString()));
        // The new keyword goes to the front of the stored history, ahead of the earlier ones.
        assertEquals("[\"沙发\",\"瓷砖\",\"地板\"]",
                server.data().getAsJsonObject("shop").getAsJsonObject("keywords").get("1").toString());
    }

    @Test
    public void aProductOpensItsPage() {
        MarketSearchActivity search = open("地板");
        await(() -> grid(search).getChildCount() == 2);
        // The second row's product has id 4 in the server data, which the detail intent must
        // carry.
        grid(search).getChildAt(1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("productId", 0));
    }

    @Test
    public void theClearIconEmptiesTheBoxAndBackLeaves() {
        MarketSearchActivity search = open("沙发");
        search.findViewById(R.id.id_clear).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.id_search_et)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.id_clear).getVisibility());
        search.findViewById(R.id.id_back_iv).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void nothingFoundShowsTheEmptyNotice() {
        // No product matches this keyword, so the no-result layout shows and the refreshable list
        // is hidden.
        MarketSearchActivity search = open("钢琴");
        await(() -> search.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.id_smart_refresh).getVisibility());
    }
}
