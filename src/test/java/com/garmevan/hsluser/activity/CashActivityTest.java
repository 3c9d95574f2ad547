/*
 * Tests the withdraw screen against the wallet in the server data: the first account's balances
 * and the list of records. open signs in and waits for the balance and the default card. A
 * withdrawal enters an amount, taps the button and fills the pay password popup, after which the
 * test reads the account and the last record. Amount refusals are read from the latest toast
 * without waiting, which shows that the screen checks amounts during the click, while the password
 * result comes back later and is awaited.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CashActivityTest extends ServerScreen {

    private JsonObject account() {
        // Only the first account is read, and every balance check below uses it.
        return server.data().getAsJsonObject("wallet").getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    private JsonObject lastRecord() {
        JsonArray records = server.data().getAsJsonObject("wallet").getAsJsonArray("records");
        // The newest record is taken as the last element of the array.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the cash screen signed in, once the balance and the default card are in. */
    private static CashActivity open() {
        signIn();
        CashActivity activity = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Both the balance text and the card text arrive by reply, so the tests would race the
        // screen if either were still empty.
        await(() -> text(activity, R.id.id_all_count).length() > 0 && text(activity, R.id.id_cash_card).length() > 0);
        return activity;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The pay password popup opens under its title; the password is typed into it. */
    private static void pay(String title, String password) {
        // The title repeats the amount with two decimals, so 200 shows as 200.00 and 150.5 as
        // 150.50. This also checks the amount the screen parsed.
        assertEquals(title, ((TextView) popup().getContentView().findViewById(R.id.id_popup_title)).getText().toString());
        ((EditText) popup().getContentView().findViewById(R.id.id_popup_password)).setText(password);
    }

    private static void withdraw(CashActivity activity, String amount, String tip) {
        ((EditText) activity.findViewById(R.id.id_cash_money)).setText(amount);
        activity.findViewById(R.id.id_cash_btn).performClick();
        // The toast is read without waiting, so the refusal must come from the screen itself
        // during the click.
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountIsWithdrawnToTheDefaultCardAndRecorded() {
        CashActivity activity = open();
        assertEquals("中国工商银行（0123）", text(activity, R.id.id_cash_card));
        assertEquals("提现到中国工商银行，手续费率0.1%", text(activity, R.id.id_tip_tv));
        // The balance text ends with a full-width comma, 1280.00，, and later waits match that
        // exact form.
        assertEquals("1280.00，", text(activity, R.id.id_all_count));
        ((EditText) activity.findViewById(R.id.id_cash_money)).setText("200");
        activity.findViewById(R.id.id_cash_btn).performClick();
        // The server data accepts the password 123456; the 654321 used below is refused.
        pay("提现金额200.00元", "123456");
        awaitToast("提现成功，请耐心等待到账!");
        assertFalse(popup().isShowing());
        assertEquals(true, activity.isFinishing());
        // The available amount falls by the withdrawal, 1280.00 - 200.00 = 1080.00. The record
        // stores the amount as -200.00 with type 1.
        assertEquals("1080.00", account().get("availableAmount").getAsString());
        assertEquals("1380.00", account().get("totalAmount").getAsString());
        assertEquals("提现到中国工商银行（0123）", lastRecord().get("title").getAsString());
        assertEquals("-200.00", lastRecord().get("amount").getAsString());
        assertEquals(1, lastRecord().get("type").getAsInt());
    }

    @Test
    public void theWholeBalanceIsWithdrawn() {
        CashActivity activity = open();
        // The take-all tap uses the whole available amount, 1280.00, and opens the popup with it.
        activity.findViewById(R.id.id_get_all_cash).performClick();
        pay("提现金额1280.00元", "123456");
        awaitToast("提现成功，请耐心等待到账!");
        assertEquals("0.00", account().get("availableAmount").getAsString());
        assertEquals("-1280.00", lastRecord().get("amount").getAsString());
    }

    @Test
    public void amountsAndAWrongPasswordAreRefused() {
        CashActivity activity = open();
        withdraw(activity, "", "请输入提现金额!");
        // A lone dot counts as no amount, the same as an empty field.
        withdraw(activity, ".", "请输入提现金额!");
        // One cent over the 1280.00 balance is refused and the field is cleared. The same clearing
        // follows the under-100 case.
        withdraw(activity, "1280.01", "提现金额大于可体现金额，请重新输入!");
        assertEquals("", text(activity, R.id.id_cash_money));
        // 99.99 is refused as under the minimum, while 100 below is accepted, so the lower bound
        // is inclusive.
        withdraw(activity, "99.99", "提现金额必须大于100，请重新输入!");
        assertEquals("", text(activity, R.id.id_cash_money));

        ((EditText) activity.findViewById(R.id.id_cash_money)).setText("100");
        activity.findViewById(R.id.id_cash_btn).performClick();
        pay("提现金额100.00元", "654321");
        awaitToast("密码输入错误，请重试");
        // A wrong password closes the popup and leaves the balance at 1280.00.
        assertFalse(popup().isShowing());
        assertEquals("1280.00", account().get("availableAmount").getAsString());

        // The server balance is changed and a new screen is built, so the new screen reads 99.00
        // while the first screen keeps 1280.00.
        account().addProperty("availableAmount", "99.00");
        CashActivity little = Robolectric.buildActivity(CashActivity.class).setup().get();
        await(() -> text(little, R.id.id_all_count).equals("99.00，"));
        little.findViewById(R.id.id_get_all_cash).performClick();
        // With 99.00 available, the take-all tap is refused at once because the whole balance is
        // under 100.
        assertEquals("可提现金额小于100，不支持提现!", ShadowToast.getTextOfLatestToast());

        account().addProperty("availableAmount", "0.00");
        CashActivity none = Robolectric.buildActivity(CashActivity.class).setup().get();
        await(() -> text(none, R.id.id_all_count).equals("0.00，"));
        // With 0.00 available, even a valid 100 is refused, and the toast is the no-balance one
        // rather than the over-balance one.
        withdraw(none, "100", "无可提现金额!");
    }

    @Test
    public void anotherCardIsChosenAndWithdrawnTo() {
        CashActivity activity = open();
        activity.findViewById(R.id.id_cash_card).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The card picker receives the current card's id, 1, and ticks that card.
        assertEquals(1, pick.intent.getIntExtra("bankId", -1));

        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class, pick.intent).setup().get();
        ListView list = select.findViewById(R.id.id_card_listview);
        // The card list fills by reply: two cards are expected, with only the first ticked.
        await(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_select_tick).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.id_select_tick).getVisibility());
        select.findViewById(R.id.id_use_new_card).performClick();
        assertEquals(AddCountActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // Picking the second card sets a result and finishes the picker.
        shadowOf(list).performItemClick(1);
        assertEquals(true, select.isFinishing());

        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed to the cash screen by hand.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("支付宝（0001）", text(activity, R.id.id_cash_card));
        ((EditText) activity.findViewById(R.id.id_cash_money)).setText("150.5");
        activity.findViewById(R.id.id_cash_btn).performClick();
        pay("提现金额150.50元", "123456");
        awaitToast("提现成功，请耐心等待到账!");
        assertEquals("提现到支付宝（0001）", lastRecord().get("title").getAsString());
        // 150.5 leaves 1280.00 - 150.50 = 1129.50 available.
        assertEquals("1129.50", account().get("availableAmount").getAsString());
    }
}
