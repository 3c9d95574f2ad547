/*
 * Tests confirming a shop order built from the cart. checkOut ticks the first item of the first
 * shop and follows the check-out to the confirm screen, and pickAddress chooses the second address
 * through the address picker. Submitting writes an order into the server data, removes the item
 * from the cart and opens payment. An item that leaves the cart after check-out is refused.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmSignActivityTest extends ServerScreen {

    /** The confirmation of the cart's first item (仿古瓷砖 x2), as the cart's check-out opens it. */
    private static ConfirmSignActivity checkOut() {
        signIn();
        ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        ListView shops = car.findViewById(R.id.shop_car_listview);
        // Shops load by reply. Each shop row holds its own ListView of items, so the first item's
        // box sits two levels down.
        await(() -> shops.getChildCount() > 0);
        ((ListView) shops.getChildAt(0)).getChildAt(0).findViewById(R.id.id_check_box).performClick();
        car.findViewById(R.id.id_go_to_pay).performClick();
        // The intent the cart started is used to build the confirm screen, carrying the chosen
        // item.
        return Robolectric.buildActivity(ConfirmSignActivity.class, shadowOf(car).getNextStartedActivity()).setup().get();
    }

    /** Picks the user's second address through the address screen. */
    private static void pickAddress(ConfirmSignActivity confirm) {
        confirm.findViewById(R.id.id_layout_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        SelectAddressActivity addresses = Robolectric.buildActivity(SelectAddressActivity.class, pick.intent).setup().get();
        ListView list = addresses.findViewById(R.id.id_address_listview);
        await(() -> list.getChildCount() == 2);
        // performItemClick picks the second address. The picker's result is then handed to the
        // confirm screen by hand, because Robolectric does not pass it between separately built
        // activities.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
    }

    private JsonArray cart() {
        return server.data().getAsJsonObject("shop").getAsJsonArray("cart");
    }

    @Test
    public void submittingMakesTheOrderAndOpensItsPayment() {
        ConfirmSignActivity confirm = checkOut();
        confirm.findViewById(R.id.id_submit_btn).performClick();
        // Without an address, submit is refused at once, before any request is made.
        assertEquals("请选择收货地址", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        pickAddress(confirm);
        assertEquals("李红", ((TextView) confirm.findViewById(R.id.id_receiver_name)).getText().toString());
        assertEquals("江苏省南京市鼓楼区中山北路 100 号", ((TextView) confirm.findViewById(R.id.id_receive_address)).getText().toString());
        confirm.findViewById(R.id.id_submit_btn).performClick();
        await(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        JsonArray rows = server.data().getAsJsonObject("orders").getAsJsonArray("rows");
        JsonObject order = rows.get(rows.size() - 1).getAsJsonObject();
        assertEquals(0, order.get("status").getAsInt());
        // The order's total is 178.00 for the two tiles, and the receiver's name comes from the
        // picked address.
        assertEquals("178.00", order.get("totalPrice").getAsString());
        assertEquals("李红", order.get("realName").getAsString());
        assertEquals(2, order.getAsJsonArray("list").get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals(2, cart().size());
        // The ordered item, id 1, has left the cart, and two entries remain.
        assertTrue(cart().get(0).getAsJsonObject().get("id").getAsInt() != 1);

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("id").getAsInt(), pay.getIntExtra("orderId", 0));
        // The pay screen gets the total as a BigDecimal, and BigDecimal equality depends on scale,
        // so the expected value must be 178.00, not 178.
        assertEquals(new BigDecimal("178.00"), pay.getSerializableExtra("totalPrice"));
        assertTrue(pay.getBooleanExtra("isProduct", false));
    }

    @Test
    public void anItemThatLeftTheCartIsRefused() {
        ConfirmSignActivity confirm = checkOut();
        pickAddress(confirm);
        // The item is removed from the server cart after the screen was built, so only the submit
        // can notice it.
        cart().remove(0);
        int orders = server.data().getAsJsonObject("orders").getAsJsonArray("rows").size();
        confirm.findViewById(R.id.id_submit_btn).performClick();
        awaitToast("购物车中没有该商品");
        assertFalse(confirm.isFinishing());
        // The order count taken before submit is unchanged: no order is written and the screen
        // stays open.
        assertEquals(orders, server.data().getAsJsonObject("orders").getAsJsonArray("rows").size());
    }
}
