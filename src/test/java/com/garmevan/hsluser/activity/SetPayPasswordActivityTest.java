/*
 * Tests of the pay-password screen, which shows one of three sections (code check, old password or
 * new password) according to the user's state, with each step checked through its toast. Without a
 * stored pay password the screen starts at the SMS code step, and an accepted code opens the
 * new-password step. With a stored pay password it asks for the old password first, and the forgot
 * link switches to the code step. setNew() completes either path, and the stored value is then
 * compared with an expected string.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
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

public class SetPayPasswordActivityTest extends ServerScreen {

    /**
     * The record whose payPassword field these tests remove and read back.
     */
    private JsonObject user() {
        return server.array("users").get(0).getAsJsonObject();
    }

    private static boolean shown(SetPayPasswordActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void type(SetPayPasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Asserts the latest toast straight after the click, so it suits checks that fail before any
     * request is sent; steps that reach the server use awaitToast instead.
     */
    private static void confirm(SetPayPasswordActivity activity, String toast) {
        activity.findViewById(R.id.id_confirm_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the same password into both fields, confirms, and expects the success toast and the
     * screen to finish.
     */
    private static void setNew(SetPayPasswordActivity activity, String password) {
        type(activity, R.id.id_new_password, password);
        type(activity, R.id.id_confirm_password, password);
        activity.findViewById(R.id.id_confirm_btn).performClick();
        awaitToast("修改成功!");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPayPasswordItStartsAtTheCodeAndSetsOne() {
        signIn();
        // Removing payPassword before the screen is built makes it start at the code step.
        user().remove("payPassword");
        SetPayPasswordActivity activity = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        await(() -> shown(activity, R.id.id_layout_check));
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.id_phone_num)).getText().toString());
        activity.findViewById(R.id.id_get_check_num_btn).performClick();
        awaitToast("发送成功，请注意查收!");
        // The server's sms log supplies the code; entry 0 is the one typed below.
        JsonArray sms = server.data().getAsJsonObject("account").getAsJsonArray("sms");
        // An empty code fails locally, a wrong code is rejected by the server, and the logged code
        // opens the new-password layout.
        confirm(activity, "请输入验证码!");
        type(activity, R.id.id_check_num, "000000");
        activity.findViewById(R.id.id_confirm_btn).performClick();
        awaitToast("验证码错误!");
        type(activity, R.id.id_check_num, sms.get(0).getAsJsonObject().get("code").getAsString());
        activity.findViewById(R.id.id_confirm_btn).performClick();
        await(() -> shown(activity, R.id.id_new_layout));

        type(activity, R.id.id_new_password, "111111");
        type(activity, R.id.id_confirm_password, "222222");
        // Mismatched entries are rejected first; matching entries of "123" then fail the six-digit
        // rule.
        confirm(activity, "两次密码输入不一致，请重新输入新密码!");
        type(activity, R.id.id_new_password, "123");
        type(activity, R.id.id_confirm_password, "123");
        confirm(activity, "请输入6位支付密码!");
        setNew(activity, "654321");
        // The stored value is not the typed text, so it is compared with the exact string the
        // server keeps.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", user().get("payPassword").getAsString());
    }

    @Test
    public void changeChecksTheOldPasswordFirst() {
        signIn();
        SetPayPasswordActivity activity = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        // With a stored pay password, the old-password section shows at once, without any wait.
        assertTrue(shown(activity, R.id.id_layout_origin));
        confirm(activity, "请输入原支付密码!");
        // "123" fails the local format check, "000000" passes that check but the server rejects
        // it, and "123456" is accepted.
        type(activity, R.id.id_origin_password, "123");
        confirm(activity, "请输入正确的支付密码!");
        type(activity, R.id.id_origin_password, "000000");
        activity.findViewById(R.id.id_confirm_btn).performClick();
        awaitToast("原始密码输入错误，请重试!");
        type(activity, R.id.id_origin_password, "123456");
        activity.findViewById(R.id.id_confirm_btn).performClick();
        await(() -> shown(activity, R.id.id_new_layout));
        // Once the old password is accepted, only the new-password section is still shown.
        assertTrue(!shown(activity, R.id.id_layout_check) && !shown(activity, R.id.id_layout_origin));
        setNew(activity, "888888");
        assertEquals("2121d81000784cbd8761223a18abdfeb", user().get("payPassword").getAsString());
    }

    @Test
    public void forgottenPasswordGoesToTheCodeStep() {
        signIn();
        SetPayPasswordActivity activity = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        activity.findViewById(R.id.id_forget_pay_pwd).performClick();
        // The forgot link shows the code step and hides the old-password step without any request.
        assertTrue(shown(activity, R.id.id_layout_check) && !shown(activity, R.id.id_layout_origin));
    }
}
