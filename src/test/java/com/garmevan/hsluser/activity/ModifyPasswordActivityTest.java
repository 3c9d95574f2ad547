/*
 * Checks the change-password flow: requesting an SMS code with its phone checks and the one-minute
 * lock on the code button, then checking the code and setting a new password. type fills a field
 * and tap clicks and asserts the toast shown at once, which suits checks made on the device;
 * answers from the server are waited for with awaitToast. sentCode reads the last code the
 * server's SMS log recorded, and the flow ends by signing in with the new password.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.util.SpUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPasswordActivityTest extends ServerScreen {

    private static void type(ModifyPasswordActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(ModifyPasswordActivity activity, int id, String toast) {
        activity.findViewById(id).performClick();
        // The toast is read right after the click, so tap only fits messages shown before any
        // request goes out.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The code the SMS service was last asked to send. */
    private String sentCode() {
        JsonArray sms = server.data().getAsJsonObject("account").getAsJsonArray("sms");
        // The SMS log fills only once the request reaches the server, hence the wait.
        await(() -> sms.size() > 0);
        return sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    @Test
    public void codeRequestNeedsAnElevenDigitPhoneAndLocksTheButtonForAMinute() {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        Button button = activity.findViewById(R.id.id_get_check_num_btn);
        // An empty phone and then a 7-digit one are refused before any request; only 11 digits
        // pass.
        tap(activity, R.id.id_get_check_num_btn, "手机号码不允许为空!");
        type(activity, R.id.id_phone_num, "1380000");
        tap(activity, R.id.id_get_check_num_btn, "请输入正确的手机号码!");
        type(activity, R.id.id_phone_num, "13800000001");
        button.performClick();
        awaitToast("发送成功，请注意查收!");
        // The code request reaches the server with its type field set to "3".
        assertEquals("3", server.data().getAsJsonObject("account").getAsJsonArray("sms").get(0)
                .getAsJsonObject().get("type").getAsString());
        assertFalse(button.isEnabled());
        // idleFor moves the main looper's clock on: after 30 of the 60 seconds the button shows
        // 30s left, and after 60 it is enabled again with its normal label.
        shadowOf(getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("30s", button.getText().toString());
        shadowOf(getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("验证码", button.getText().toString());
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSetsTheNewPassword() {
        signIn();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // When signed in, the phone field is disabled and the code is requested without typing a
        // number.
        assertFalse(activity.findViewById(R.id.id_phone_num).isEnabled());
        activity.findViewById(R.id.id_get_check_num_btn).performClick();
        String code = sentCode();
        type(activity, R.id.id_check_num, "000000");
        activity.findViewById(R.id.id_sure_btn).performClick();
        // A wrong code is refused by the server and the screen stays on the code step.
        awaitToast("验证码错误!");
        type(activity, R.id.id_check_num, code);
        activity.findViewById(R.id.id_sure_btn).performClick();
        // The right code switches to the password layout and changes the title.
        await(() -> activity.findViewById(R.id.id_layout_password).getVisibility() == View.VISIBLE);
        assertEquals("设置新密码", ((TextView) activity.findViewById(R.id.id_top_center_tv)).getText().toString());

        // Checks run in a fixed order: empty new password, empty confirmation, length of 6 to 18,
        // then a match, so two equal three-letter entries still fail on length.
        tap(activity, R.id.id_sure_btn, "请输入新密码!");
        type(activity, R.id.id_new_password, "abc");
        tap(activity, R.id.id_sure_btn, "请确认新密码!");
        type(activity, R.id.id_confirm_new_password, "abc");
        tap(activity, R.id.id_sure_btn, "密码格式错误,请输入6-18位密码!");
        type(activity, R.id.id_new_password, "abcdef");
        tap(activity, R.id.id_sure_btn, "两次密码输入不同，请确认!");
        type(activity, R.id.id_confirm_new_password, "abcdef");
        activity.findViewById(R.id.id_sure_btn).performClick();

        awaitToast("修改密码成功，请重新登录!");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful change signs out, which clears the saved phone.
        assertEquals("", SpUtil.getString("current_phone"));
        // The server keeps a value derived from the new password, not the typed text.
        assertEquals("e80b5017098950fc58aad83c8c14978e",
                server.array("users").get(0).getAsJsonObject().get("password").getAsString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.id_login_password)).setText("abcdef");
        login.findViewById(R.id.id_login_btn).performClick();
        // The login screen finishes only when the sign-in succeeds, which shows the new password
        // works.
        await(login::isFinishing);
    }
}
