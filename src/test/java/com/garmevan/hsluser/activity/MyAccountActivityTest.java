/*
 * Checks the wallet screen: the balances, the checks made before cash-out (pay password, real-name
 * status and a bound card), the prompt to add a card, the card list, and the detail and rules
 * links. open signs in, builds the screen and waits for the balances, then lets the remaining
 * answers in; tap clicks a view and waits for the screen it starts. Tests change the first user or
 * the wallet data on the server to pick each branch.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountActivityTest extends ServerScreen {

    private JsonObject user() {
        return server.array("users").get(0).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens My Account signed in, once balances and the card state are in. */
    private MyAccountActivity open() {
        signIn();
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The spinner hiding is not enough on its own: the cash balance must also have left
        // "0.00", so the figures from the server are in.
        await(() -> activity.findViewById(R.id.id_layout_progress_bar).getVisibility() == View.GONE
                && !text(activity, R.id.id_cash_money_tv).equals("0.00"));
        // The pay-password and card states show nowhere: their answers are let in too.
        awaitAnswers();
        return activity;
    }

    /** Taps a view and waits for the screen it opens. */
    private static Intent tap(MyAccountActivity activity, int id) {
        activity.findViewById(id).performClick();
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // intent out of the wait.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // read a second time.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void showsTheBalances() {
        MyAccountActivity activity = open();
        assertEquals("1280.00", text(activity, R.id.id_cash_money_tv));
        assertEquals("1580.00", text(activity, R.id.id_all_money_tv));
    }

    @Test
    public void cashOpensOnceVerifiedWithAPayPasswordAndACard() {
        MyAccountActivity activity = open();
        assertEquals(CashActivity.class.getName(), tap(activity, R.id.id_cash_btn).getComponent().getClassName());

        // Without a pay password a fresh screen is opened so it loads the new state; cash-out then
        // leads to setting one.
        user().remove("payPassword");
        MyAccountActivity noPassword = open();
        assertEquals(SetPayPasswordActivity.class.getName(), tap(noPassword, R.id.id_cash_btn).getComponent().getClassName());

        // The same screen reacts to each change of real-name status on the server, so that status
        // is asked for on every cash click.
        user().addProperty("realNameStatus", 1);
        noPassword.findViewById(R.id.id_cash_btn).performClick();
        awaitToast("实名认证审核中，通过即可提现!");

        // A rejected status shows a toast and opens the verification screen with the status and
        // the reason as extras.
        user().addProperty("realNameStatus", 3);
        user().addProperty("reasons", "身份证照片不清晰");
        Intent autonym = tap(noPassword, R.id.id_cash_btn);
        assertEquals("请您先实名认证，才可进行提现操作!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, autonym.getIntExtra("realNameStatus", 0));
        assertEquals("身份证照片不清晰", autonym.getStringExtra("realNameReasons"));
    }

    @Test
    public void withoutACardCashAndCardsAskToAddOne() {
        // An empty bank list means no card is bound.
        server.data().getAsJsonObject("wallet").add("banks", new JsonArray());
        MyAccountActivity activity = open();
        activity.findViewById(R.id.id_cash_btn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未绑定银行卡，请添加", shadowOf(dialog).getMessage().toString());
        // Cancelling only closes the prompt; no screen is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The card row shows the same prompt, and confirming it opens the screen for adding a
        // card.
        activity.findViewById(R.id.id_layout_credit_card).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AddCountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsListTheBoundOnes() {
        Intent cards = tap(open(), R.id.id_layout_credit_card);
        assertEquals(CreditCardActivity.class.getName(), cards.getComponent().getClassName());
        CreditCardActivity list = Robolectric.buildActivity(CreditCardActivity.class, cards).setup().get();
        ListView listView = list.findViewById(R.id.id_card_listview);
        await(() -> listView.getChildCount() == 2);
        // Each card shows its bank name with a four-digit tail in brackets.
        assertEquals("中国工商银行 (0123)", ((TextView) listView.getChildAt(0).findViewById(R.id.id_bank_name)).getText().toString());
        assertEquals("支付宝 (0001)", ((TextView) listView.getChildAt(1).findViewById(R.id.id_bank_name)).getText().toString());
    }

    @Test
    public void detailAndRulesOpen() {
        MyAccountActivity activity = open();
        assertEquals(WalletDetailActivity.class.getName(), tap(activity, R.id.id_layout_detail).getComponent().getClassName());
        Intent rule = tap(activity, R.id.id_layout_rule);
        assertEquals(UserRuleActivity.class.getName(), rule.getComponent().getClassName());
        // The rules screen gets the wallet agreement address in its "ruleUrl" extra.
        assertEquals("https://app.account-service.example/agreement/wallet.html", rule.getStringExtra("ruleUrl"));
    }
}
