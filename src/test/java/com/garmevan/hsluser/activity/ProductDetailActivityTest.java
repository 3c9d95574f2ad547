/*
 * Robolectric tests for the product detail screen: its name, price and HTML description, the spec
 * panel that adds a chosen colour, type and count to the cart, and the picture bridge of the
 * description page. open waits until the add-to-cart button shows and treats that as the sign that
 * the product has loaded. specPanel and tapChip drive the panel, and cart reads what the server
 * stored.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.fragment.WebFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailActivityTest extends ServerScreen {

    private static ProductDetailActivity open(Object productId) {
        Intent intent = new Intent();
        // The id goes in as either an int or a String extra, and the tests use both forms.
        if (productId instanceof Integer) {
            intent.putExtra("productId", (Integer) productId);
        } else {
            intent.putExtra("productId", (String) productId);
        }
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The test treats the add-to-cart button showing as the sign that the product has loaded,
        // so callers can read its fields at once.
        await(() -> detail.findViewById(R.id.id_add_shop_car).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps "加入购物车" and returns the spec panel that opens. */
    private static View specPanel(ProductDetailActivity detail) {
        detail.findViewById(R.id.id_add_shop_car).performClick();
        // The panel is the content of the application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tapChip(View panel, int row, String text) {
        ViewGroup chips = panel.findViewById(row);
        // Every chip whose text matches is clicked; if none matches, nothing is clicked.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(text)) {
                chips.getChildAt(i).performClick();
            }
        }
    }

    private JsonArray cart() {
        return server.data().getAsJsonObject("shop").getAsJsonArray("cart");
    }

    @Test
    public void showsTheProductAndAddsTheChosenSpecAndCountToTheCart() {
        signIn();
        ProductDetailActivity detail = open(2);
        assertEquals("抛光瓷砖", ((TextView) detail.findViewById(R.id.id_product_name)).getText().toString());
        assertEquals("￥129.00", ((TextView) detail.findViewById(R.id.id_product_price)).getText().toString());
        WebFragment description = (WebFragment) detail.getSupportFragmentManager().findFragmentById(R.id.id_product_description);
        // The description HTML reaches the WebFragment through its arguments.
        assertEquals("<p>抛光瓷砖</p><img src='https://img.example.com/shop/d2.jpg'/>", description.getArguments().getString("description"));

        View panel = specPanel(detail);
        tapChip(panel, R.id.id_spec_colors, "浅灰");
        tapChip(panel, R.id.id_spec_types, "加大款");
        // One tap on the add control raises the count to 2.
        panel.findViewById(R.id.id_spec_add).performClick();
        panel.findViewById(R.id.id_spec_confirm).performClick();
        awaitToast("已加入购物车");
        JsonObject added = cart().get(cart().size() - 1).getAsJsonObject();
        assertEquals(2, added.get("goodsId").getAsInt());
        assertEquals("浅灰/加大款", added.get("color").getAsString() + "/" + added.get("specification").getAsString());
        // 23 is the price row for the 浅灰 and 加大款 pair.
        assertEquals(23, added.get("goodsPriceId").getAsInt());
        assertEquals(2, added.get("num").getAsInt());
    }

    @Test
    public void aSpecMustBeChosenAndASignedOutUserIsRefused() {
        // The product is opened with a String id, and the user is not signed in.
        ProductDetailActivity detail = open("5");
        assertEquals("环保乳胶漆", ((TextView) detail.findViewById(R.id.id_product_name)).getText().toString());
        View panel = specPanel(detail);
        tapChip(panel, R.id.id_spec_colors, "米白");
        panel.findViewById(R.id.id_spec_confirm).performClick();
        // A colour alone is refused until a type is also chosen.
        awaitToast("请选择参数!");
        tapChip(panel, R.id.id_spec_types, "标准款");
        panel.findViewById(R.id.id_spec_confirm).performClick();
        awaitToast("请先登录");
        // The cart still has three entries, so nothing was added.
        assertEquals(3, cart().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedDescriptionPictureOpensFullScreen() {
        ProductDetailActivity detail = open(1);
        WebFragment description = (WebFragment) detail.getSupportFragmentManager().findFragmentById(R.id.id_product_description);
        // The inner ImageBridge is created on the fragment and called the way the page's script
        // would call it. openImage(1) then opens the second picture full screen.
        WebFragment.ImageBridge page = description.new ImageBridge();
        page.setImages(new String[]{"https://img.example.com/a.jpg", "https://img.example.com/b.jpg"});
        page.openImage(1);
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(1, zoom.getIntExtra("POSITION", 0));
        // NETLIST is a list of maps, each holding one picture's address under the key net.
        assertEquals("https://img.example.com/b.jpg", ((List<Map<String, String>>) zoom.getSerializableExtra("NETLIST")).get(1).get("net"));
    }
}
