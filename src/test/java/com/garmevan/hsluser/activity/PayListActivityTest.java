/*
 * Robolectric tests for the instalment list of a decoration order and for the pay screen it opens,
 * run against the test server's fitmentPlan data. open passes the order id and dispatch status as
 * extras. payDue goes from the pay button through the popup and SelectPayMethodActivity and hands
 * the result back to the list. Tests then check the server's paid flag through deposit, and
 * PayTask.answerPaidOnce decides whether the next payment answers paid.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayListActivityTest extends ServerScreen {

    private PayListActivity open(int intentionOrderId, int dispatchStatus) {
        Intent intent = new Intent().putExtra("intentionOrderId", intentionOrderId).putExtra("dispatchStatus", dispatchStatus);
        return Robolectric.buildActivity(PayListActivity.class, intent).setup().get();
    }

    /** The text of a view of the list, none while it isn't laid out. */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A null result lets await keep polling until the screen has laid out the view.
        return view == null ? null : view.getText().toString();
    }

    /** The deposit of order 11. */
    private JsonObject deposit() {
        // Tests read its paid flag to see what the server recorded after a payment.
        return server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("orders").get(0)
                .getAsJsonObject().getAsJsonArray("instalments").get(0).getAsJsonObject();
    }

    /** Pays the due instalment from its popup on the pay screen, which answers paid or not; its result comes back. */
    private static SelectPayMethodActivity payDue(PayListActivity list, boolean paid) {
        list.findViewById(R.id.id_pay_btn).performClick();
        // The popup appears only after the tap is handled, so the test waits for the application's
        // latest popup window.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("支付预付订金", ((TextView) popup.findViewById(R.id.id_popup_title)).getText().toString());
        assertEquals("￥12000.00", ((TextView) popup.findViewById(R.id.id_popup_price)).getText().toString());
        popup.findViewById(R.id.id_popup_pay).performClick();
        // The pay screen is built from the intent the list started for a result, so the result can
        // later be handed back against that intent.
        Intent payIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectPayMethodActivity pay = Robolectric.buildActivity(SelectPayMethodActivity.class, payIntent).setup().get();
        if (paid) {
            // Only the paid case sets up a paid answer; without it the pay screen reports
            // isPaySuccess false.
            PayTask.answerPaidOnce();
        }
        pay.findViewById(R.id.id_pay_btn).performClick();
        await(pay::isFinishing);
        // RESULT_OK is passed in both cases, and the outcome travels in the result intent's
        // isPaySuccess extra.
        shadowOf(list).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        return pay;
    }

    @Test
    public void payingTheDepositMovesOnAndOffersEffectImages() {
        signIn();
        PayListActivity list = open(11, 1);
        // 12000.00 is the due deposit, and 120000.00 is the order's total.
        await(() -> "12000.00".equals(text(list, R.id.id_current_price)));
        assertEquals("120000.00", text(list, R.id.id_total_money));
        // The due one above the five instalments, the total below.
        assertEquals(7, ((RecyclerView) list.findViewById(R.id.id_recyclerview)).getAdapter().getItemCount());

        payDue(list, true);
        assertTrue(deposit().get("paid").getAsBoolean());
        // After a successful deposit, the list offers effect images in a dialog.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认是否需要效果图?", shadowOf(offer).getMessage().toString());
        // The screen leaves both labels empty: the dialog's own words show.
        Button confirm = offer.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        Intent photos = shadowOf(list).getNextStartedActivity();
        // Confirming opens ChooseHousePhotoActivity with the order id and style passed as strings,
        // 11 and 2.
        assertEquals(ChooseHousePhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("11", photos.getStringExtra("intentionOrderId"));
        assertEquals("2", photos.getStringExtra("style"));
        Button cancel = offer.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("取消", cancel.getText().toString());
        // Cancelling closes the dialog, and the list then shows the next due instalment, 36000.00.
        cancel.performClick();
        await(() -> !offer.isShowing());
        await(() -> "36000.00".equals(text(list, R.id.id_current_price)));
    }

    @Test
    public void anUnpaidAnswerLeavesTheDepositDue() {
        signIn();
        PayListActivity list = open(11, 1);
        await(() -> "12000.00".equals(text(list, R.id.id_current_price)));
        SelectPayMethodActivity pay = payDue(list, false);
        // The default of true means that only an explicit false extra passes.
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("isPaySuccess", true));
        assertFalse(deposit().get("paid").getAsBoolean());
        // An unpaid answer is followed by no effect-image dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onlyTheOwnerAndInvitedMembersSeeAnOrdersInstalments() {
        signIn();
        // A rejected invitation doesn't show the order.
        server.data().getAsJsonObject("chat").getAsJsonArray("invitations").get(0).getAsJsonObject().addProperty("status", -1);
        open(21, 1);
        awaitToast("订单不存在");

        // An order waiting to be dispatched has no instalments yet.
        PayListActivity waiting = open(12, 0);
        await(() -> waiting.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        ImageView image = waiting.findViewById(R.id.id_no_data_iv);
        assertEquals(R.drawable.ic_waite_assign, shadowOf(image.getDrawable()).getCreatedFromResId());

        // An invited member may pay, but a paid instalment is not paid again.
        Intent intent = new Intent().putExtra("totalPrice", new BigDecimal("6000.00")).putExtra("intentionOrderId", "22")
                .putExtra("effectIds", "").putExtra("linkId", 0).putExtra("type", 1).putExtra("subject", "支付预付订金");
        SelectPayMethodActivity pay = Robolectric.buildActivity(SelectPayMethodActivity.class, intent).setup().get();
        pay.findViewById(R.id.id_pay_btn).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("该款项已支付", shadowOf(pay).getNextStartedActivity().getStringExtra("payMethod"));
    }
}
