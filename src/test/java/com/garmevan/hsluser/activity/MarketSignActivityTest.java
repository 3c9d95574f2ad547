/*
 * Checks the order list screen, whose ViewPager holds one fragment per status tab: all, to pay, to
 * send, to receive and to evaluate. Tests edit the server's orders.rows data before or after
 * opening to shape each tab, then use show to click a tab and wait for its list, and row to read a
 * laid-out row. They also cover paging in each tab, tab colouring on a swipe, the screen opened
 * after a failed payment, the delivery view, confirming receipt, and a receipt the server refuses
 * because the order changed status meanwhile.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketSignActivityTest extends ServerScreen {
    /**
     * The index into TABS is also the pager position and the position in each fragment's tag.
     */
    private static final int[] TABS = {R.id.id_all_tv, R.id.id_need_pay_tv, R.id.id_need_send_tv,
            R.id.id_need_receive_tv, R.id.id_need_evaluate_tv};

    private MarketSignActivity open(Intent intent) {
        // Order lists are loaded for the signed-in user, so sign-in must come before the screen is
        // built.
        signIn();
        return Robolectric.buildActivity(MarketSignActivity.class, intent).setup().get();
    }

    /** The order list of a tab, once the tab has made its page. */
    private static ListView list(MarketSignActivity orders, int tab) {
        // The pager makes a tab's fragment only when it needs it, so the fragment and its view may
        // both be null for a while.
        await(() -> page(orders, tab) != null && page(orders, tab).getView() != null);
        return page(orders, tab).getView().findViewById(R.id.id_sign_listview);
    }

    private static Fragment page(MarketSignActivity orders, int tab) {
        // The support library's FragmentPagerAdapter tags each fragment "android:switcher:" plus
        // the pager id, a colon and the position, so the page can be found without the adapter.
        return orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_sign_viewpager + ":" + tab);
    }

    /** Shows the tab and waits for its list to hold this many orders. */
    private static ListView show(MarketSignActivity orders, int tab, int count) {
        orders.findViewById(TABS[tab]).performClick();
        ListView list = list(orders, tab);
        // The comparison parses as (childCount > 0) == (count > 0): with count 4 at least one row
        // must be laid out, and with count 0 none may be.
        await(() -> list.getAdapter().getCount() == count && list.getChildCount() > 0 == count > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        // getChildAt indexes the rows that are laid out, not adapter positions, so only rows on
        // screen can be read.
        return list.getChildAt(position);
    }

    private JsonArray rows() {
        return server.data().getAsJsonObject("orders").getAsJsonArray("rows");
    }

    @Test
    public void eachTabListsItsOrdersOrTheEmptyView() {
        // Moving the second row to status 2 empties the to-send tab and puts two orders in the
        // to-receive tab, so the empty view both appears and hides again.
        rows().get(1).getAsJsonObject().addProperty("status", 2);
        MarketSignActivity orders = open(new Intent());
        View empty = orders.findViewById(R.id.id_layout_no_oreder);
        ListView all = show(orders, 0, 4);
        assertEquals("订单号：HSL100004", ((TextView) row(all, 0).findViewById(R.id.id_sign_num)).getText().toString());
        // The total line shows the item count and the sum with two decimals.
        assertEquals("共2件商品  合计：￥478.00", ((TextView) row(all, 0).findViewById(R.id.id_total_price)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());

        ListView toPay = show(orders, 1, 1);
        assertEquals("待付款", ((TextView) row(toPay, 0).findViewById(R.id.id_sign_status)).getText().toString());
        show(orders, 2, 0);
        // The empty view belongs to the activity, not to a page, so it is looked up once and
        // checked after each tab.
        await(() -> empty.getVisibility() == View.VISIBLE);
        show(orders, 3, 2);
        await(() -> empty.getVisibility() == View.GONE);
        ListView toEvaluate = show(orders, 4, 1);
        // Orders waiting for an evaluation show no action button.
        assertEquals(View.GONE, row(toEvaluate, 0).findViewById(R.id.id_action_btn).getVisibility());
    }

    @Test
    public void eachTabLoadsTheNextPage() {
        // Ten copies of one order are added for each of statuses 0, 1, 2 and 4, copying row 3 for
        // status 4. Each copy gets id 100 + status × 10 + i, e.g. status 2 with i = 5 gives 125,
        // so no two copies share an id.
        for (int status : new int[]{0, 1, 2, 4}) {
            JsonObject model = rows().get(status == 4 ? 3 : status).getAsJsonObject();
            for (int i = 0; i < 10; i++) {
                JsonObject copy = model.deepCopy();
                copy.addProperty("id", 100 + status * 10 + i);
                rows().add(copy);
            }
        }
        MarketSignActivity orders = open(new Intent());
        for (int tab = 0; tab < TABS.length; tab++) {
            // The all tab holds 44 orders, so one more page of 10 gives 20; every other tab holds
            // its 1 original order plus 10 copies, 11 in all.
            int total = tab == 0 ? 20 : 11;
            ListView list = show(orders, tab, 10);
            ((LogoSmartRefreshLayout) page(orders, tab).getView().findViewById(R.id.id_smart_refresh)).autoLoadMore();
            await(() -> list.getAdapter().getCount() == total);
            // Collecting the ids shows that no order was appended twice when the next page
            // arrived.
            Set<Integer> ids = new HashSet<>();
            for (int i = 0; i < total; i++) {
                ids.add(((MarketSignBean.MarketSignMessage.SignStore) list.getAdapter().getItem(i)).getId());
            }
            assertEquals("tab " + tab + " shows no order twice", total, ids.size());
        }
    }

    @Test
    public void swipingToAPageColoursItsTab() {
        MarketSignActivity orders = open(new Intent());
        ((ViewPager) orders.findViewById(R.id.id_sign_viewpager)).setCurrentItem(2);
        assertEquals(orders.getResources().getColor(R.color.color_E30920), ((TextView) orders.findViewById(TABS[2])).getCurrentTextColor());
        assertEquals(orders.getResources().getColor(R.color.color_333333), ((TextView) orders.findViewById(TABS[0])).getCurrentTextColor());
    }

    @Test
    public void aFailedPaymentOpensTheToPayTab() {
        // With "from" set to "pay_error" the screen shows the failure toast and opens on the
        // to-pay tab by itself, so the list is read without clicking a tab.
        MarketSignActivity orders = open(new Intent().putExtra("from", "pay_error"));
        assertEquals("支付失败,请重新支付!", ShadowToast.getTextOfLatestToast());
        ListView toPay = list(orders, 1);
        await(() -> toPay.getChildCount() == 1);

        // Paying again passes the order id, the total as a BigDecimal and the isProduct flag to
        // the payment screen.
        row(toPay, 0).findViewById(R.id.id_action_btn).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("orderId", 0));
        assertEquals(new BigDecimal("268.00"), pay.getSerializableExtra("totalPrice"));
        assertTrue(pay.getBooleanExtra("isProduct", false));

        // Tapping the products area opens the order detail with the order's id and its status 0.
        row(toPay, 0).findViewById(R.id.id_layout_products).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(SignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("signId", 0));
        assertEquals(0, detail.getIntExtra("status", -1));
    }

    @Test
    public void aSentOrderShowsItsDeliveryAndItsReceiptMovesItOn() {
        MarketSignActivity orders = open(new Intent());
        ListView toReceive = show(orders, 3, 1);
        row(toReceive, 0).findViewById(R.id.id_deliver_btn).performClick();
        Intent delivery = shadowOf(orders).getNextStartedActivity();
        // The started intent is only recorded, so the test builds the delivery screen itself from
        // it to read the shipment.
        DeliverDetailActivity deliver = Robolectric.buildActivity(DeliverDetailActivity.class, delivery).setup().get();
        assertEquals("物流状态：运输中", ((TextView) deliver.findViewById(R.id.id_express_status)).getText().toString());
        assertEquals("承运公司：顺丰速运", ((TextView) deliver.findViewById(R.id.id_express_name)).getText().toString());
        assertEquals("运单编号：SF1234567890", ((TextView) deliver.findViewById(R.id.id_express_number)).getText().toString());
        assertEquals("官方电话：95338", ((TextView) deliver.findViewById(R.id.id_express_tel)).getText().toString());

        TextView action = row(toReceive, 0).findViewById(R.id.id_action_btn);
        assertEquals("确认收货", action.getText().toString());
        action.performClick();
        awaitToast("确认收货成功");
        // Confirming receipt moves the server's order to status 4, and the row changes its label
        // in place without a reload.
        assertEquals(4, rows().get(2).getAsJsonObject().get("status").getAsInt());
        assertEquals("待评价", ((TextView) row(toReceive, 0).findViewById(R.id.id_sign_status)).getText().toString());
    }

    @Test
    public void aReceivedOrderShowsItsDeliveryFromTheToEvaluateTab() {
        MarketSignActivity orders = open(new Intent());
        row(show(orders, 4, 1), 0).findViewById(R.id.id_deliver_btn).performClick();
        DeliverDetailActivity deliver = Robolectric.buildActivity(DeliverDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("承运公司：中通快递", ((TextView) deliver.findViewById(R.id.id_express_name)).getText().toString());
        assertEquals("运单编号：ZT9876543210", ((TextView) deliver.findViewById(R.id.id_express_number)).getText().toString());
    }

    @Test
    public void aReceiptOfAnOrderThatMovedOnIsRefused() {
        MarketSignActivity orders = open(new Intent());
        ListView toReceive = show(orders, 3, 1);
        // The order moves on at the server after the list has loaded, so the screen still offers
        // the receipt; the server refuses it and the row keeps its label.
        rows().get(2).getAsJsonObject().addProperty("status", 4);
        row(toReceive, 0).findViewById(R.id.id_action_btn).performClick();
        awaitToast("订单状态已变更");
        assertEquals("待收货", ((TextView) row(toReceive, 0).findViewById(R.id.id_sign_status)).getText().toString());
    }
}
