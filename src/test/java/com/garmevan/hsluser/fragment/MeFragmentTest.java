/*
 * Drives the Me tab of MainActivity under Robolectric and checks three things: the header's text
 * and icons, which screen each entry starts, and the chat badge. Each test builds a fresh
 * MainActivity through openMe, which clicks the tab and waits until the user-name text matches the
 * expected state. Signed-out tests expect "点击登录"; signed-in tests call signIn first and expect
 * "张小明". Started screens are never launched: their intents are read from the activity's shadow,
 * and results are fed back with receiveResult. closeScreen tears the activity down after every
 * test.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.activity.FitmentSignListActivity;
import com.garmevan.hsluser.activity.InviteMeActivity;
import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.activity.MainActivity;
import com.garmevan.hsluser.activity.MarketSignActivity;
import com.garmevan.hsluser.activity.MyAccountActivity;
import com.garmevan.hsluser.activity.MyBasicMessageActivity;
import com.garmevan.hsluser.activity.MyChatMessageActivity;
import com.garmevan.hsluser.activity.MyMessageActivity;
import com.garmevan.hsluser.activity.SettingActivity;
import com.garmevan.hsluser.activity.StarActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends ServerScreen {
    /**
     * Assigned only in openMe, and closeScreen dereferences it, so every test in this class must
     * call openMe before it ends.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The Me page leaves the event bus with its screen, so later tests' messages reach no page of this one. */
    @After
    public void closeScreen() {
        // Runs the lifecycle back down in order after setup brought it up, so the fragment's
        // teardown code runs.
        controller.pause().stop().destroy();
    }

    private void openMe(String name) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.id_tab_me).performClick();
        // The null check must come first: the Me views exist only once the tab click has created
        // the fragment, and text() on a missing view would throw a NullPointerException instead of
        // waiting.
        await(() -> main.findViewById(R.id.id_user_name) != null && name.equals(text(R.id.id_user_name)));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private View menuRow(int position) {
        // The child at index 0 is skipped, so menuRow(0) is the second attached child. getChildAt
        // counts only laid-out children, so this works only while the rows are on screen.
        return ((RecyclerView) main.findViewById(R.id.id_recyclerview)).getChildAt(position + 1);
    }

    private static int drawable(View view) {
        // Gives the resource id the drawable was loaded from, so the tests compare R.drawable ids
        // instead of images.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private Intent next() {
        // Each call removes the next queued intent from the shadow, so one click pairs with one
        // call.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void signedOutTheHeaderAsksToLogInAndEveryEntryOpensLogin() {
        openMe("点击登录");
        // Signed out, these three entries must all route to LoginActivity; signed in, the same
        // views open MyAccountActivity, SettingActivity and StarActivity.
        for (View entry : new View[]{main.findViewById(R.id.id_layout_account), main.findViewById(R.id.id_layout_top_right), menuRow(1)}) {
            entry.performClick();
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void signingInFromTheHeaderShowsNameAvatarAndRealNameBadge() {
        openMe("点击登录");
        main.findViewById(R.id.id_user_name).performClick();
        Intent request = next();
        Activity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        ((EditText) login.findViewById(R.id.id_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.id_login_password)).setText("123456");
        login.findViewById(R.id.id_login_btn).performClick();
        // The result code is read only after the login screen finishes, so it holds whatever
        // LoginActivity set on success.
        await(login::isFinishing);

        // Hands the login result to MainActivity with the very intent it started, as
        // onActivityResult would receive it.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        await(() -> "张小明".equals(text(R.id.id_user_name)));
        assertEquals(R.drawable.ic_header, drawable(main.findViewById(R.id.id_me_header)));
        assertEquals(R.drawable.ic_confirm_green, drawable(main.findViewById(R.id.id_real_name_status)));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        signIn();
        openMe("张小明");
        // Each row pairs a view with the activity its click must start. Every click is followed by
        // one next(), so the intents cannot drift out of step.
        Object[][] entries = {
                {main.findViewById(R.id.id_me_header), MyBasicMessageActivity.class},
                {main.findViewById(R.id.id_layout_top_left), MyMessageActivity.class},
                {main.findViewById(R.id.id_layout_top_right), SettingActivity.class},
                {main.findViewById(R.id.id_layout_fitment), FitmentSignListActivity.class},
                {main.findViewById(R.id.id_layout_shop), MarketSignActivity.class},
                {main.findViewById(R.id.id_layout_account), MyAccountActivity.class},
                {menuRow(0), MyChatMessageActivity.class},
                {menuRow(1), StarActivity.class},
                {menuRow(2), InviteMeActivity.class}};
        for (Object[] entry : entries) {
            ((View) entry[0]).performClick();
            Intent started = next();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // Only the Settings intent is checked for an extra; it must carry the signed-in user's
            // invite code.
            if (entry[1] == SettingActivity.class) {
                assertEquals("HSL8001", started.getStringExtra("inviteCode"));
            }
        }
    }

    @Test
    public void chatBadgeCountsNewMessagesAndClearsOnReturnFromChat() {
        signIn();
        openMe("张小明");
        TextView badge = menuRow(0).findViewById(R.id.id_me_menu_badge);
        assertEquals(View.GONE, badge.getVisibility());

        EMClient.getInstance().chatManager().deliverMessage(new EMMessage(EMMessage.ChatType.Chat, "worker13900000101", "me", "你好"));
        await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        menuRow(0).performClick();
        Intent chat = next();
        // The chat screen is never really started, so the test marks the conversation read itself
        // before returning. The badge hides even though the result is RESULT_CANCELED.
        EMClient.getInstance().chatManager().getConversation("worker13900000101").markAllMessagesAsRead();
        shadowOf(main).receiveResult(chat, Activity.RESULT_CANCELED, null);
        await(() -> badge.getVisibility() == View.GONE);
    }
}
