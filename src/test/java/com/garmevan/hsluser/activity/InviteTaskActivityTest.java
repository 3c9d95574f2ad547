/*
 * Checks that a pending invitation becomes a task whose order opens only to be looked at. With the
 * second invitation set to -1 on the server, one row is awaited. Tapping it must send
 * intentionOrderId and isInvite to the detail screen. That same intent then builds the detail
 * activity, whose confirm button and chat area must be gone.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTaskActivityTest extends ServerScreen {

    @Test
    public void anInvitedTaskOpensItsOrderToLookAt() {
        // A rejected invitation is no task.
        server.data().getAsJsonObject("chat").getAsJsonArray("invitations").get(1).getAsJsonObject().addProperty("status", -1);
        signIn();
        InviteTaskActivity activity = Robolectric.buildActivity(InviteTaskActivity.class).setup().get();
        // The rows live in the refreshable view inside PullToRefreshListView, so counts and clicks
        // go through getRefreshableView.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.id_pull_to_refresh_listview)).getRefreshableView();
        await(() -> list.getChildCount() == 1);
        assertEquals("阳光小区5号楼2单元801", ((TextView) list.getChildAt(0).findViewById(R.id.id_task_house)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FitmentSignDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("intentionOrderId", -1));
        assertTrue(intent.getBooleanExtra("isInvite", false));

        // The order is there to look at: no steps to confirm and no designer chat.
        FitmentSignDetailActivity detail = Robolectric.buildActivity(FitmentSignDetailActivity.class, intent).setup().get();
        await(() -> ((ViewGroup) detail.findViewById(R.id.id_door_content)).getChildCount() == 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.id_layout_second).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.id_second_btn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.id_layout_chat).getVisibility());
    }
}
