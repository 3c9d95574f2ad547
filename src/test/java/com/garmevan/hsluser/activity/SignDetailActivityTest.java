/*
 * Drives SignDetailActivity against ServerScreen's server. Each test signs in, opens the activity
 * with a signId and a status extra, and waits for the detail answer. It then checks the views the
 * answer fills and the intents that the buttons start. The tests cover a filled detail, paying an
 * unpaid order, refusing order 5 with a not-found toast, the call-permission path, and a confirm
 * press made before any detail arrived.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignDetailActivityTest extends ServerScreen {

    /**
     * Signs in before building so the request carries a session; setup takes the activity through
     * create, start and resume.
     */
    private static SignDetailActivity open(int signId, int status) {
        signIn();
        Intent intent = new Intent().putExtra("signId", signId).putExtra("status", status);
        return Robolectric.buildActivity(SignDetailActivity.class, intent).setup().get();
    }

    private static String text(SignDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderWithItsProductsAndDelivery() {
        SignDetailActivity detail = open(3, 2);
        ListView products = detail.findViewById(R.id.id_product_listview);
        // Waiting on the product count is the sign that the detail answer has been applied; the
        // text checks below rely on it.
        await(() -> products.getAdapter().getCount() == 2);
        assertEquals("张小明", text(detail, R.id.id_receiver_name));
        assertEquals("浙江省杭州市西湖区文三路 90 号 3 幢 501", text(detail, R.id.id_receive_address));
        assertEquals("307.00", text(detail, R.id.id_total_price));
        assertEquals("HSL100003", text(detail, R.id.id_sign_num));
        // The expected time is formatted here with the same pattern and the JVM's default zone,
        // because 1700259200000 ms gives different wall-clock text in each zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(1700259200000L)),
                text(detail, R.id.id_create_time));
        // Builds row 1 straight from the adapter, so the check does not depend on the list having
        // laid out that row.
        View second = products.getAdapter().getView(1, null, products);
        assertEquals("抛光瓷砖", ((TextView) second.findViewById(R.id.id_product_name)).getText().toString());
        assertEquals("￥129.00", ((TextView) second.findViewById(R.id.id_product_price)).getText().toString());
        // With status 2 the confirm button is expected to be gone.
        assertEquals(View.GONE, detail.findViewById(R.id.id_confirm_btn).getVisibility());

        detail.findViewById(R.id.id_deliver_detail_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so each start is read once and
        // later calls see only newer starts.
        Intent delivery = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeliverDetailActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("SF1234567890", delivery.getStringExtra("expressNumber"));
        assertEquals("https://img.example.com/shop/g1.jpg", delivery.getStringExtra("goodImageUrl"));

        // Position 1 is the second product, so the intent must carry productId 2.
        products.performItemClick(second, 1, 1);
        assertEquals(2, shadowOf(detail).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsDetail() {
        SignDetailActivity detail = open(1, 0);
        // Waits on the total price because it is the value the pay intent carries.
        await(() -> "268.00".equals(text(detail, R.id.id_total_price)));
        detail.findViewById(R.id.id_confirm_btn).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectPayMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("orderId", 0));
        // The total travels as a serializable BigDecimal, and BigDecimal equals also compares
        // scale, so "268.00" and "268" would not match.
        assertEquals(new BigDecimal("268.00"), pay.getSerializableExtra("totalPrice"));
        assertEquals("商品在线支付", pay.getStringExtra("subject"));
    }

    @Test
    public void anotherUsersOrderIsRefused() {
        open(5, 0);
        awaitToast("订单不存在");
    }

    @Test
    public void theSellerIsCalledOnceCallsAreAllowed() {
        SignDetailActivity detail = open(1, 0);
        detail.findViewById(R.id.id_layout_contact_saler).performClick();
        // The denied result is delivered by hand with request code 100, and the toast that follows
        // shows the activity handled it.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        detail.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("应用已被禁止权限：可在设置-权限管理重新授权!", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the help entry shows a dialog whose positive button
        // starts ACTION_CALL directly.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.id_layout_help).performClick();
        Button call = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("确定", call.getText().toString());
        call.performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void confirmBeforeTheDetailCameStartsNoPayment() {
        signIn();
        // Pointing hsl.server at a local port with no listener makes the detail request fail.
        // awaitAnswers lets that failure settle, and the confirm press must then start nothing.
        System.setProperty("hsl.server", "http://127.0.0.1:1");
        SignDetailActivity detail = Robolectric.buildActivity(SignDetailActivity.class,
                new Intent().putExtra("signId", 1).putExtra("status", 0)).setup().get();
        awaitAnswers();
        detail.findViewById(R.id.id_confirm_btn).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
