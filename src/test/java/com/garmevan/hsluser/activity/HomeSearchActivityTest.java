/*
 * Exercises the product search screen. It takes its first keyword from the searchText extra and
 * searches again when the IME search action fires in the box. The helpers open the screen, reach
 * its results RecyclerView and type a keyword. The tests cover paging until load-more refuses, a
 * new keyword restarting at its own first page, a result opening its product page, an empty result
 * showing the notice, and a stopped server giving the network-error toast.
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
import static org.robolectric.Shadows.shadowOf;

public class HomeSearchActivityTest extends ServerScreen {

    private static HomeSearchActivity open(String keyword) {
        return Robolectric.buildActivity(HomeSearchActivity.class,
                new Intent().putExtra("searchText", keyword)).setup().get();
    }

    private static RecyclerView results(HomeSearchActivity search) {
        return search.findViewById(R.id.id_product_recyclerview);
    }

    private static void search(HomeSearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.id_search_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void resultsLoadMoreAndANewKeywordStartsAgainFromItsFirstPage() {
        // The empty keyword yields 10 rows, then 13 after one load-more. autoLoadMore returning
        // false afterwards shows that no further page is offered.
        HomeSearchActivity search = open("");
        await(() -> results(search).getAdapter().getItemCount() == 10);
        LogoSmartRefreshLayout refresh = search.findViewById(R.id.id_smart_refresh);
        refresh.autoLoadMore();
        await(() -> results(search).getAdapter().getItemCount() == 13);
        assertFalse("the last page is loaded", refresh.autoLoadMore());

        search(search, "沙发");
        await(() -> results(search).getAdapter().getItemCount() == 2);
        // Both the adapter count and the laid-out child count are awaited, because getChildAt(1)
        // needs the rows bound, not just counted.
        await(() -> results(search).getChildCount() == 2);
        assertEquals("真皮沙发", ((TextView) results(search).getChildAt(1).findViewById(R.id.id_product_name)).getText().toString());
    }

    @Test
    public void aProductOpensItsPageAndNothingFoundShowsTheNotice() {
        HomeSearchActivity search = open("窗帘");
        await(() -> results(search).getChildCount() == 1);
        results(search).getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(13, detail.getIntExtra("productId", 0));

        search(search, "钢琴");
        await(() -> search.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals("暂无搜索内容", ((TextView) search.findViewById(R.id.id_no_data_tv)).getText().toString());
    }

    @Test
    public void withoutTheServerTheSearchSaysTheNetworkFailed() {
        server.stop();
        open("沙发");
        awaitToast("网络异常，请稍后重试!");
    }
}
