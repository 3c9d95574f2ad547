/*
 * Tests the account-binding screen against the stub server's wallet data. Each test signs in,
 * opens the screen, types into fields and checks toasts, plus the bank label the screen derives
 * from the typed card number. It also checks the entry the server appends to wallet.banks. The
 * label is looked up while typing, so tests await it before submitting. Refused submits are
 * checked at once through the latest toast, and the banks count is compared before and after.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddCountActivityTest extends ServerScreen {

    /**
     * Read from the server data on each call, so tests call it after a submit to see the appended
     * entry.
     */
    private JsonArray banks() {
        return server.data().getAsJsonObject("wallet").getAsJsonArray("banks");
    }

    private static AddCountActivity open() {
        signIn();
        return Robolectric.buildActivity(AddCountActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Asserts right after the click without waiting, so it only fits checks the screen makes
     * before sending any request.
     */
    private static void submit(Activity activity, int button, String toast) {
        activity.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String bank(Activity activity) {
        return ((TextView) activity.findViewById(R.id.id_bank)).getText().toString();
    }

    /**
     * The saved entry must carry the typed card number, the bank found from it, the ID number, and
     * the image URL the stub has for that bank.
     */
    @Test
    public void aCardIsBoundWithItsBankFoundFromTheNumber() {
        AddCountActivity activity = open();
        type(activity, R.id.id_real_name, "张小明");
        type(activity, R.id.id_notify_card, "330106199001011234");
        type(activity, R.id.id_card_num, "6217001234567890");
        await(() -> bank(activity).equals("中国建设银行"));
        activity.findViewById(R.id.id_complite_btn).performClick();
        awaitToast("绑定成功!");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        JsonObject card = banks().get(banks().size() - 1).getAsJsonObject();
        assertEquals("6217001234567890", card.get("cardNo").getAsString());
        assertEquals("中国建设银行", card.get("bankName").getAsString());
        assertEquals("330106199001011234", card.get("idNo").getAsString());
        assertEquals("https://app.service.example/banks/ccb.png", card.get("imageUrl").getAsString());
    }

    /**
     * A second number typed over a found bank must replace the label and be the bank saved, with
     * its own image URL rather than the first bank's.
     */
    @Test
    public void anotherNumberPastedOverAFoundBankLooksItsBankUpAgain() {
        AddCountActivity activity = open();
        type(activity, R.id.id_real_name, "张小明");
        type(activity, R.id.id_notify_card, "330106199001011234");
        type(activity, R.id.id_card_num, "6222021234567");
        await(() -> bank(activity).equals("中国工商银行"));
        type(activity, R.id.id_card_num, "6217001234567890");
        await(() -> bank(activity).equals("中国建设银行"));
        activity.findViewById(R.id.id_complite_btn).performClick();
        awaitToast("绑定成功!");
        JsonObject card = banks().get(banks().size() - 1).getAsJsonObject();
        assertEquals("中国建设银行", card.get("bankName").getAsString());
        assertEquals("https://app.service.example/banks/ccb.png", card.get("imageUrl").getAsString());
    }

    /**
     * Tapping the second tab's label moves the pager to item 1. The saved entry stores the account
     * as cardNo with cardType "2", and tapping the card label returns the pager to item 0.
     */
    @Test
    public void anAlipayAccountIsBoundOnItsTab() {
        AddCountActivity activity = open();
        activity.findViewById(R.id.id_alipay_tv).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.id_bind_viewpager)).getCurrentItem());
        type(activity, R.id.id_alipay_real_name, "张小明");
        type(activity, R.id.id_alipay_num, "zhangxm@example.com");
        type(activity, R.id.id_confirm_alipay, "zhangxm@example.com");
        activity.findViewById(R.id.id_alipay_complite_btn).performClick();
        awaitToast("绑定成功!");
        assertTrue(activity.isFinishing());
        JsonObject account = banks().get(banks().size() - 1).getAsJsonObject();
        assertEquals("支付宝", account.get("bankName").getAsString());
        assertEquals("zhangxm@example.com", account.get("cardNo").getAsString());
        assertEquals("2", account.get("cardType").getAsString());
        activity.findViewById(R.id.id_card_tv).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.id_bind_viewpager)).getCurrentItem());
    }

    /**
     * Each refused submit names the next missing field, in order: name, ID number, card number,
     * then a bank.
     */
    @Test
    public void emptyOrUnmatchedFieldsAreRefusedInOrder() {
        AddCountActivity activity = open();
        int count = banks().size();
        submit(activity, R.id.id_complite_btn, "请输入真实姓名!");
        type(activity, R.id.id_real_name, "张小明");
        submit(activity, R.id.id_complite_btn, "请输入身份证号码!");
        type(activity, R.id.id_notify_card, "330106199001011234");
        submit(activity, R.id.id_complite_btn, "请输入提现的银行卡卡号!");
        // This number matches no bank, so the not-found toast comes asynchronously and has to be
        // awaited.
        type(activity, R.id.id_card_num, "9999991234");
        awaitToast("未找到该卡号所属银行");
        submit(activity, R.id.id_complite_btn, "请选择银行!");
        // A short prefix followed by the full number, so the lookup runs on the final text.
        type(activity, R.id.id_card_num, "62220");
        type(activity, R.id.id_card_num, "6222021234567");
        await(() -> bank(activity).equals("中国工商银行"));
        // Cutting the number back to three digits must blank the label, so the bank found for the
        // longer number does not stay.
        type(activity, R.id.id_card_num, "622");
        assertEquals("", bank(activity));

        // The second tab checks name, account and confirmation in that order. An account and
        // confirmation that differ only in their ending get a toast of their own.
        submit(activity, R.id.id_alipay_complite_btn, "请输入真实姓名!");
        type(activity, R.id.id_alipay_real_name, "张小明");
        submit(activity, R.id.id_alipay_complite_btn, "请输入支付宝账号!");
        type(activity, R.id.id_alipay_num, "zhangxm@example.com");
        submit(activity, R.id.id_alipay_complite_btn, "请确认支付宝账号!");
        type(activity, R.id.id_confirm_alipay, "zhangxm@example.cn");
        submit(activity, R.id.id_alipay_complite_btn, "两次输入的支付宝账号不一致!");
        // The banks count is unchanged, so no refused submit reached the server.
        assertEquals(count, banks().size());
    }
}
