/*
 * Robolectric tests of the invite screen, each opened through open() with the same invite code
 * extra. One test checks that the copy icon puts exactly that code on the system clipboard and
 * shows a toast. The other checks that the invite button opens a popup with two entries, and that
 * the first entry reports a missing WeChat client because the test device has none installed.
 */
package com.garmevan.hsluser.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.garmevan.hsluser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    /**
     * Passes the code as the "inviteCode" extra, and setup() runs the activity through create,
     * start and resume so its views exist before any click.
     */
    private static RecommendActivity open() {
        return Robolectric.buildActivity(RecommendActivity.class, new Intent().putExtra("inviteCode", "HSL8001")).setup().get();
    }

    @Test
    public void copyPutsTheShownCodeOnTheClipboard() {
        RecommendActivity activity = open();
        activity.findViewById(R.id.id_icon_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HSL8001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToWeChatTellsTheUserWeChatIsMissing() {
        RecommendActivity activity = open();
        activity.findViewById(R.id.id_invite_btn).performClick();
        // The popup is reached through the application's latest popup window, not through the
        // activity, and its item container must hold exactly two children before the first one is
        // clicked.
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_popup_items);
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
