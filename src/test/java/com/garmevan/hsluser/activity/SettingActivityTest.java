/*
 * Checks the settings list when it is opened with an inviteCode extra. Its second row is labelled
 * as the invite code. Clicking row 0 starts the password settings screen, and clicking row 1
 * starts the invite screen carrying the same code.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenThePasswordsAndTheInviteCodeItWasGiven() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("inviteCode", "HSL8001")).setup().get();
        ListView list = activity.findViewById(R.id.id_setting_listview);
        // Idles the main looper so the list lays out its rows before getChildAt is used on them.
        shadowOf(getMainLooper()).idle();
        assertEquals("邀请码", ((TextView) list.getChildAt(1).findViewById(R.id.id_name_tv)).getText().toString());

        // Clicks by position through the list's shadow, so no row view is needed.
        shadowOf(list).performItemClick(0);
        assertEquals(SetPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(1);
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("HSL8001", invite.getStringExtra("inviteCode"));
    }
}
