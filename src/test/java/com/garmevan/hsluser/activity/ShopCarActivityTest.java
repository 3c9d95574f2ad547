/*
 * Tests of the shopping cart against the server's shop data. The cart list holds one row per shop,
 * and each row is itself a list of that shop's items. open() signs in and waits until the given
 * number of shops is loaded and laid out, and items() and item() then reach into a shop row. The
 * tests cover the shown fields, totals from checkboxes and select all, paging, edit mode with
 * count and spec changes, swipe delete and bulk delete, a failed delete, and the handoff of
 * checked items to the confirmation, checking both the views and the server's cart array.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopCarActivityTest extends ServerScreen {

    private ShopCarActivity open(int shops) {
        signIn();
        ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        // Waits on the adapter count and on the laid-out child count, capped at 2, because only
        // laid-out rows can be reached with getChildAt; with 10 shops only the first two must be
        // on screen, and with 1 shop just one.
        await(() -> shops(car).getAdapter().getCount() == shops && shops(car).getChildCount() >= Math.min(shops, 2));
        return car;
    }

    private static ListView shops(ShopCarActivity car) {
        return car.findViewById(R.id.shop_car_listview);
    }

    /** The item list of a shop row. */
    private static ListView items(ShopCarActivity car, int shop) {
        // The shop row's view is cast straight to ListView, so it is the inner list of items; shop
        // is a laid-out child index, not an adapter position.
        return (ListView) shops(car).getChildAt(shop);
    }

    private static View item(ShopCarActivity car, int shop, int index) {
        return items(car, shop).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonArray cart() {
        return server.data().getAsJsonObject("shop").getAsJsonArray("cart");
    }

    @Test
    public void listsTheItemsByShop() {
        ShopCarActivity car = open(2);
        assertEquals(2, items(car, 0).getChildCount());
        View first = item(car, 0, 0);
        assertEquals("仿古瓷砖", ((TextView) first.findViewById(R.id.id_product_name)).getText().toString());
        assertEquals("规格参数: 米白 ; 标准款", ((TextView) first.findViewById(R.id.id_product_color)).getText().toString());
        assertEquals("x2", ((TextView) first.findViewById(R.id.id_product_num)).getText().toString());
        assertEquals(View.VISIBLE, car.findViewById(R.id.id_layout_bottom).getVisibility());

        // Clicks the second item of the first shop, and the started screen carries that item's
        // productId of 3.
        items(car, 0).performItemClick(item(car, 0, 1), 1, 0);
        assertEquals(3, shadowOf(car).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void theTotalFollowsCheckedItemsAndSelectAll() {
        ShopCarActivity car = open(2);
        item(car, 0, 0).findViewById(R.id.id_check_box).performClick();
        // The first item alone gives 178.00. Adding the first item of the second shop gives
        // 3177.00, so that item adds 2999.00. Select all gives 3445.00, which leaves 268.00 for
        // the third item, and a second press clears the total to 0.00.
        assertEquals("￥178.00", text(car, R.id.id_total_price));
        item(car, 1, 0).findViewById(R.id.id_check_box).performClick();
        assertEquals("￥3177.00", text(car, R.id.id_total_price));

        car.findViewById(R.id.id_select_all).performClick();
        assertEquals("￥3445.00", text(car, R.id.id_total_price));
        car.findViewById(R.id.id_select_all).performClick();
        assertEquals("￥0.00", text(car, R.id.id_total_price));

        // Idles so the list redraws after select all; the second item alone then gives 268.00, and
        // unchecking it restores 0.00.
        shadowOf(car.getMainLooper()).idle();
        item(car, 0, 1).findViewById(R.id.id_check_box).performClick();
        assertEquals("￥268.00", text(car, R.id.id_total_price));
        item(car, 0, 1).findViewById(R.id.id_check_box).performClick();
        assertEquals("￥0.00", text(car, R.id.id_total_price));
    }

    @Test
    public void loadMoreReachesTheLastPageAndAChangeReloadsFromTheFirst() {
        // Adds ten shops, each a copy of the first with its own shopUserId and one product and one
        // cart item pointing at it, for 12 shops in all. The first page shows 10, and one
        // load-more reaches 12.
        JsonArray shops = server.data().getAsJsonObject("shop").getAsJsonArray("shops");
        JsonArray goods = server.data().getAsJsonObject("shop").getAsJsonArray("goods");
        for (int i = 0; i < 10; i++) {
            JsonObject shop = shops.get(0).getAsJsonObject().deepCopy();
            shop.addProperty("shopUserId", 200 + i);
            shops.add(shop);
            JsonObject product = goods.get(0).getAsJsonObject().deepCopy();
            product.addProperty("id", 100 + i);
            product.addProperty("shopUserId", 200 + i);
            goods.add(product);
            JsonObject item = cart().get(0).getAsJsonObject().deepCopy();
            item.addProperty("id", 100 + i);
            item.addProperty("goodsId", 100 + i);
            cart().add(item);
        }
        ShopCarActivity car = open(10);
        ((LogoSmartRefreshLayout) car.findViewById(R.id.id_smart_refresh)).autoLoadMore();
        await(() -> shops(car).getAdapter().getCount() == 12);

        // Enters edit mode and changes a count. After the save the cart reloads from the first
        // page, so the adapter holds 10 shops again, and the loop checks that none of them appears
        // twice.
        car.findViewById(R.id.id_layout_top_right).performClick();
        shadowOf(car.getMainLooper()).idle();
        item(car, 0, 0).findViewById(R.id.id_add_tv).performClick();
        awaitToast("修改成功!");
        await(() -> shops(car).getAdapter().getCount() == 10);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // HashSet.add returns false for a repeated shopUserId, which fails the assertion.
            assertTrue("no shop twice", shown.add(((ShopCarBean.ProductMessage.ItemShop) shops(car).getAdapter().getItem(i)).getShopUserId()));
        }
    }

    @Test
    public void changingTheCountSavesItAndResetsTheSelection() {
        ShopCarActivity car = open(2);
        item(car, 0, 0).findViewById(R.id.id_check_box).performClick();
        // The top-right button toggles edit mode: its label changes, and each item shows its
        // modify layout once the looper idles.
        car.findViewById(R.id.id_layout_top_right).performClick();
        assertEquals("完成", text(car, R.id.id_top_right_tv));
        shadowOf(car.getMainLooper()).idle();
        assertEquals(View.VISIBLE, item(car, 0, 0).findViewById(R.id.id_layout_modify).getVisibility());

        // The plus control raises the first item's count from 2 to 3 and saves it on the server.
        // The check made before is cleared, so the total reads 0.00.
        item(car, 0, 0).findViewById(R.id.id_add_tv).performClick();
        awaitToast("修改成功!");
        await(() -> "3".equals(((TextView) item(car, 0, 0).findViewById(R.id.id_num_tv)).getText().toString()));
        assertEquals(3, cart().get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("￥0.00", text(car, R.id.id_total_price));

        // Back while in edit mode leaves edit mode instead of finishing the screen.
        car.onBackPressed();
        assertEquals("编辑", text(car, R.id.id_top_right_tv));
        assertFalse(car.isFinishing());
    }

    @Test
    public void changingTheSpecAsksForBothThenSavesThem() {
        ShopCarActivity car = open(2);
        car.findViewById(R.id.id_layout_top_right).performClick();
        shadowOf(car.getMainLooper()).idle();
        // The spec popup for the second shop's item hides its count row. Confirming with only a
        // color picked is rejected, and picking color 1 and type 1 saves both.
        item(car, 1, 0).findViewById(R.id.id_select_color).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup colors = panel.findViewById(R.id.id_spec_colors);
        ViewGroup types = panel.findViewById(R.id.id_spec_types);
        assertEquals(View.GONE, panel.findViewById(R.id.id_spec_count_layout).getVisibility());
        colors.getChildAt(0).performClick();
        panel.findViewById(R.id.id_spec_confirm).performClick();
        awaitToast("请选择参数!");
        colors.getChildAt(1).performClick();
        types.getChildAt(1).performClick();
        panel.findViewById(R.id.id_spec_confirm).performClick();
        awaitToast("修改成功!");
        // The edited item is stored at cart index 2, and its color, specification and goodsPriceId
        // are checked together as one joined string.
        JsonObject changed = cart().get(2).getAsJsonObject();
        assertEquals("浅灰/加大款/63", changed.get("color").getAsString() + "/"
                + changed.get("specification").getAsString() + "/" + changed.get("goodsPriceId").getAsString());
    }

    @Test
    public void swipingAnItemShowsDeleteWhichRemovesIt() {
        ShopCarActivity car = open(2);
        ListView list = items(car, 1);
        View row = list.getChildAt(0);
        // A drag from 20 px to 220 px inside the list's right edge over 100 ms swipes the row
        // left, until its scroll equals the width of its second child, the menu holding the delete
        // button.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, list.getWidth() - 120, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, list.getWidth() - 220, y, 0));
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(menu.getWidth(), row.getScrollX());
        assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());

        menu.getChildAt(0).performClick();
        // Deleting the second shop's only item removes that shop's row, which leaves 1 shop and 2
        // cart entries, none of them with id 3.
        await(() -> shops(car).getAdapter().getCount() == 1);
        assertEquals(2, cart().size());
        assertFalse(cart().toString().contains("\"id\":3,"));
    }

    @Test
    public void deletingTheWholeSelectionEmptiesTheCart() {
        ShopCarActivity car = open(2);
        car.findViewById(R.id.id_layout_top_right).performClick();
        // In edit mode the checkout button takes the same label as the swipe delete button. With
        // everything selected it deletes every item, then the empty layout appears and the bottom
        // bar is hidden.
        assertEquals("删除", text(car, R.id.id_go_to_pay));
        car.findViewById(R.id.id_select_all).performClick();
        car.findViewById(R.id.id_go_to_pay).performClick();
        await(() -> car.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals(0, cart().size());
        assertEquals(View.GONE, car.findViewById(R.id.id_layout_bottom).getVisibility());
        assertEquals("￥0.00", text(car, R.id.id_total_price));
    }

    @Test
    public void aFailedDeleteStillReloadsTheCart() {
        ShopCarActivity car = open(2);
        car.findViewById(R.id.id_layout_top_right).performClick();
        car.findViewById(R.id.id_select_all).performClick();
        // Removes an entry on the server after the selection, so the delete names an item that is
        // gone; the server's message is shown as a toast and the empty layout still appears after
        // the reload.
        cart().remove(0);
        car.findViewById(R.id.id_go_to_pay).performClick();
        awaitToast("购物车中没有该商品");
        await(() -> car.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkOutHandsTheChosenItemsToTheConfirmation() {
        ShopCarActivity car = open(2);
        item(car, 0, 0).findViewById(R.id.id_check_box).performClick();
        car.findViewById(R.id.id_go_to_pay).performClick();
        // Checkout with one checked item starts the confirmation with a list of one shop, the
        // total as a BigDecimal and isShopCar true.
        Intent confirm = shadowOf(car).getNextStartedActivity();
        assertEquals(ConfirmSignActivity.class.getName(), confirm.getComponent().getClassName());
        List<ShopCarBean.ProductMessage.ItemShop> chosen =
                (List<ShopCarBean.ProductMessage.ItemShop>) confirm.getSerializableExtra("productList");
        assertEquals(1, chosen.size());
        assertEquals("仿古瓷砖", chosen.get(0).getList().get(0).getGoodsName());
        assertEquals(new BigDecimal("178.00"), confirm.getSerializableExtra("totalPrice"));
        assertTrue(confirm.getBooleanExtra("isShopCar", false));

        // Builds the confirmation from the same intent to check that it shows the item with its
        // count and the total.
        ConfirmSignActivity confirmation = Robolectric.buildActivity(ConfirmSignActivity.class, confirm).setup().get();
        assertEquals("仿古瓷砖 x2", text(confirmation, R.id.id_confirm_goods));
        assertEquals("￥178.00", text(confirmation, R.id.id_total_price));

        // A cancelled return, even with null data, clears the selection, so the total goes back to
        // 0.00.
        shadowOf(car).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertEquals("￥0.00", text(car, R.id.id_total_price));
    }
    @Test
    @SuppressWarnings("unchecked")
    public void aCheckedItemStaysInTheCheckoutAfterARefresh() {
        ShopCarActivity car = open(2);
        item(car, 0, 0).findViewById(R.id.id_check_box).performClick();
        // Changes the second item's count on the server only, then refreshes; waiting for "x5"
        // proves the reloaded data are on screen.
        cart().get(1).getAsJsonObject().addProperty("num", 5);
        ((LogoSmartRefreshLayout) car.findViewById(R.id.id_smart_refresh)).autoRefresh();
        await(() -> "x5".equals(((TextView) item(car, 0, 1).findViewById(R.id.id_product_num)).getText().toString()));
        // The item checked before the refresh is still handed to checkout after it.
        car.findViewById(R.id.id_go_to_pay).performClick();
        List<ShopCarBean.ProductMessage.ItemShop> chosen = (List<ShopCarBean.ProductMessage.ItemShop>)
                shadowOf(car).getNextStartedActivity().getSerializableExtra("productList");
        assertEquals("仿古瓷砖", chosen.get(0).getList().get(0).getGoodsName());
    }
}
