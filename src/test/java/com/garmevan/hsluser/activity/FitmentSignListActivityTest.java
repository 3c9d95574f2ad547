/*
 * Drives the order list screen against the test server. After sign-in it waits for two rows and
 * checks their order and text. It then taps the second row and checks two things: the order id
 * stored through SpUtil, and the extras passed to the detail screen. The same activity is then
 * used for the two header buttons, each checked through the next started intent. Signed out,
 * opening the list must end in the sign-in toast.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FitmentSignListActivityTest extends ServerScreen {

    @Test
    public void listsMyOrdersAndOpensOneAsTheCurrentOrder() {
        signIn();
        FitmentSignListActivity activity = Robolectric.buildActivity(FitmentSignListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_sign_listview);
        await(() -> list.getChildCount() == 2);
        // The newest first; other people's orders are not listed.
        assertEquals("创业大厦12层1205", ((TextView) list.getChildAt(0).findViewById(R.id.id_sign_house)).getText().toString());
        assertEquals("设计中", ((TextView) list.getChildAt(1).findViewById(R.id.id_sign_status)).getText().toString());

        // performItemClick takes a position and an id. The second row is position 1, and the
        // expected order id 11 comes from that row's server data, not from the position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("11", SpUtil.getString("current_intentionorder_id"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FitmentSignDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, detail.getIntExtra("intentionOrderId", -1));
        assertTrue(detail.getBooleanExtra("isFromList", false));
        assertEquals(1, detail.getIntExtra("dispatchStatus", -1));

        activity.findViewById(R.id.id_layout_top_right).performClick();
        assertEquals(InviteTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_new_order).performClick();
        assertEquals(ChooseFitmentTypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheServerAsksToSignIn() {
        Robolectric.buildActivity(FitmentSignListActivity.class).setup();
        awaitToast("请先登录");
    }
}
