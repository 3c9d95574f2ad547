/*
 * Checks the materials screen of a fitment order, which has one pager page per trade with a tab
 * above each. checkTrade clicks a tab, checks the pager position and the selected tab colour, then
 * waits for the page's first material or its empty notice; the first test also adds a material to
 * the server data and pulls to refresh the plumber list. A second test marks the first invitation
 * rejected and expects the order to be refused.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.adapter.FragmentPagerAdapter;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MaterialActivityTest extends ServerScreen {

    private static MaterialActivity open(int intentionOrderId) {
        signIn();
        Intent intent = new Intent().putExtra("intentionOrderId", intentionOrderId);
        // Materials are loaded for the signed-in user, so sign-in happens before the screen is
        // built.
        return Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
    }

    private static View page(MaterialActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.id_material_viewpager);
        // The page's view comes from the fragment the adapter holds at that position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The trade's tab is chosen and its page shows its first material, or none. */
    private static View checkTrade(MaterialActivity screen, int tab, int position, String first) {
        screen.findViewById(tab).performClick();
        assertEquals(position, ((ViewPager) screen.findViewById(R.id.id_material_viewpager)).getCurrentItem());
        // 0xFF232323 is the opaque colour of the selected tab; an unselected tab shows 0xFF9B9B9B,
        // as checked below.
        assertEquals(0xFF232323, ((TextView) screen.findViewById(tab)).getCurrentTextColor());
        View page = page(screen, position);
        RecyclerView list = page.findViewById(R.id.id_material_recyclerview);
        // A null first material means the trade has none, so the page must show its empty notice
        // instead of rows.
        if (first == null) {
            await(() -> page.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
            assertEquals("暂无材料", text(page, R.id.id_no_data_tv));
        } else {
            await(() -> list.getChildCount() > 0);
            assertEquals(first, text(list.getChildAt(0), R.id.id_material_name));
        }
        return page;
    }

    @Test
    public void eachTradeShowsTheOrdersMaterials() {
        MaterialActivity screen = open(11);
        View plumber = checkTrade(screen, R.id.id_plumber, 0, "PPR水管");
        RecyclerView list = plumber.findViewById(R.id.id_material_recyclerview);
        assertEquals("40米", text(list.getChildAt(0), R.id.id_material_num));
        assertEquals(2, list.getAdapter().getItemCount());
        checkTrade(screen, R.id.id_carpentry, 1, "石膏板");
        assertEquals(0xFF9B9B9B, ((TextView) screen.findViewById(R.id.id_plumber)).getCurrentTextColor());
        // The cleaner page at position 3 has no materials in the server data.
        checkTrade(screen, R.id.id_cleaner, 3, null);

        // A pull reloads the list.
        JsonObject material = new JsonObject();
        material.addProperty("name", "防水涂料");
        material.addProperty("num", "3桶");
        // The plumber list shows the entries under key "83" of the first order, so adding one
        // there takes it from 2 to 3 after the refresh.
        server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("orders").get(0).getAsJsonObject()
                .getAsJsonObject("materials").getAsJsonArray("83").add(material);
        ((LogoSmartRefreshLayout) plumber.findViewById(R.id.id_smart_refresh)).autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void anOrderWhoseInvitationWasRejectedIsRefused() {
        // With the first invitation's status set to -1, order 21 is no longer available and the
        // screen reports that the order does not exist.
        server.data().getAsJsonObject("chat").getAsJsonArray("invitations").get(0).getAsJsonObject().addProperty("status", -1);
        open(21);
        awaitToast("订单不存在");
    }
}
