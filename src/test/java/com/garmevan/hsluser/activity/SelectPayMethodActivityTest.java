/*
 * Tests of the payment screen for a shop order, opened by open() with the extras from payIntent()
 * and checked against server state read back through order(). The first test covers the shown
 * amount, the countdown, choosing a method (read through mark()) and leaving through the back
 * dialog. The other tests press pay and follow the answer: unpaid, paid after
 * PayTask.answerPaidOnce(), or refused for order 2. For each answer they check which screens
 * start, what extras those screens carry and how the stored order changes. The unpaid test also
 * drives the result screen through its support call and its close button.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectPayMethodActivityTest extends ServerScreen {

    /** The pay screen of a shop order, as its list and detail open it. */
    private static Intent payIntent(int orderId, String price) {
        Intent intent = new Intent();
        intent.putExtra("isProduct", true);
        // The total is passed as a BigDecimal, and the pay button shows it with the scale it was
        // given, so "268.00" appears as written.
        intent.putExtra("totalPrice", new BigDecimal(price));
        intent.putExtra("type", 0);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        return intent;
    }

    private SelectPayMethodActivity open(int orderId, String price) {
        signIn();
        return Robolectric.buildActivity(SelectPayMethodActivity.class, payIntent(orderId, price)).setup().get();
    }

    private JsonObject order(int id) {
        // Orders are looked up by position, so id is 1-based and must match the row order; id 1
        // reads rows[0].
        return server.data().getAsJsonObject("orders").getAsJsonArray("rows").get(id - 1).getAsJsonObject();
    }

    /**
     * Returns the resource the row's status icon was created from, which tells the selected method
     * (green) from the others (gray).
     */
    private static int mark(ListView methods, int row) {
        ImageView status = methods.getChildAt(row).findViewById(R.id.id_select_status);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheAmountCountsDownAndChoosesAMethod() {
        SelectPayMethodActivity pay = open(1, "268.00");
        assertEquals("确认支付 ￥268.00", ((TextView) pay.findViewById(R.id.id_pay_btn)).getText().toString());
        assertEquals("商品在线支付", ((TextView) pay.findViewById(R.id.id_content_desc)).getText().toString());
        // The countdown starts at thirty minutes, and idling the main looper for two seconds moves
        // the shown time to 29:58.
        assertEquals("30:00", ((TextView) pay.findViewById(R.id.id_left_time)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("29:58", ((TextView) pay.findViewById(R.id.id_left_time)).getText().toString());

        ListView methods = pay.findViewById(R.id.id_pay_method_listview);
        // Row 0 is the selected method when the screen opens.
        assertEquals(R.drawable.ic_select_green, mark(methods, 0));
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        // The looper is idled so the list redraws before the marks are read again.
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_select_gray, mark(methods, 0));
        assertEquals(R.drawable.ic_select_green, mark(methods, 1));
        // No WeChat app on this device.
        pay.findViewById(R.id.id_pay_btn).performClick();
        awaitToast("请先安装微信！");

        // Back asks for confirmation first. Accepting it finishes the screen, and the result
        // intent carries isPaySuccess false.
        pay.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pay.isFinishing());
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("isPaySuccess", true));
    }

    @Test
    public void anUnpaidAnswerGoesBackToTheToPayTab() {
        SelectPayMethodActivity pay = open(1, "268.00");
        // No method is chosen here, so the default row 0 is used; the result screen below names it
        // as Alipay.
        pay.findViewById(R.id.id_pay_btn).performClick();
        // The answer arrives asynchronously, so the test waits on pay::isFinishing.
        await(pay::isFinishing);
        // The latest first: the result screen over the order list.
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("isPaySuccess", true));
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(MarketSignActivity.class.getName(), orders.getComponent().getClassName());
        // An unpaid answer opens the order list with "from" set to "pay_error", leaves order 1 at
        // status 0 and leaves the stored payment unpaid.
        assertEquals("pay_error", orders.getStringExtra("from"));
        assertEquals(0, order(1).get("status").getAsInt());
        assertFalse(server.data().getAsJsonObject("orders").getAsJsonArray("payments").get(0)
                .getAsJsonObject().get("paid").getAsBoolean());

        // The result screen shows what was paid for, how and how much.
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, result).setup().get();
        assertEquals("商品在线支付", ((TextView) detail.findViewById(R.id.id_pay_for)).getText().toString());
        assertEquals("支付宝支付", ((TextView) detail.findViewById(R.id.id_pay_type)).getText().toString());
        assertEquals("268.00", ((TextView) detail.findViewById(R.id.id_pay_money)).getText().toString());
        // A doubt calls support once calls are allowed.
        detail.findViewById(R.id.id_doubt_tv).performClick();
        // The first click only requests CALL_PHONE. After the grant, a second click shows a dialog
        // whose positive button starts an ACTION_CALL intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.id_doubt_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
        detail.findViewById(R.id.id_complite_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPaidAnswerMovesTheOrderToBeSent() {
        SelectPayMethodActivity pay = open(1, "268.00");
        // With this call made before paying, the same flow ends in success, unlike the test
        // before.
        PayTask.answerPaidOnce();
        pay.findViewById(R.id.id_pay_btn).performClick();
        await(pay::isFinishing);
        assertTrue(shadowOf(pay).getNextStartedActivity().getBooleanExtra("isPaySuccess", false));
        Intent orders = shadowOf(pay).getNextStartedActivity();
        assertEquals(MarketSignActivity.class.getName(), orders.getComponent().getClassName());
        // A paid answer opens the order list with no "from" extra, sets RESULT_OK and moves order
        // 1 to status 1.
        assertNull(orders.getStringExtra("from"));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, order(1).get("status").getAsInt());
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessage() {
        // Order 2 is refused by the server, and the server's message comes back in the payMethod
        // extra of the result screen.
        SelectPayMethodActivity pay = open(2, "1280.00");
        pay.findViewById(R.id.id_pay_btn).performClick();
        // The test waits on a started activity instead of isFinishing, because after a refusal the
        // pay screen stays open with its time layout visible.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("订单已支付", result.getStringExtra("payMethod"));
        assertFalse(pay.isFinishing());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.id_layout_time).getVisibility());
    }
}
