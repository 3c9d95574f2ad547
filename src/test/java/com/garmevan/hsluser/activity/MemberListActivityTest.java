/*
 * Checks the member list of order 11: the invited members and their statuses, re-sending a refused
 * invitation, the network-error toast when the server is stopped, and the link to invitations
 * received. open builds the screen and keeps it and its RecyclerView in fields for text and the
 * tests. Tests that need member data sign in before calling open.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MemberListActivityTest extends ServerScreen {
    private MemberListActivity activity;
    private RecyclerView list;

    private void open() {
        Intent intent = new Intent().putExtra("intentionOrderId", 11);
        activity = Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.id_member_recyclerview);
    }

    private String text(int position, int id) {
        // findViewHolderForAdapterPosition only finds rows that are bound; with 2 members both are
        // on screen.
        TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // A hidden view reads as "", so a hidden re-send button compares equal to the empty
        // string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listsTheMembersInvitedForTheOrder() {
        signIn();
        open();
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("周先生 13900000006", text(0, R.id.id_member_name));
        assertEquals("已接受", text(0, R.id.id_member_status));
        // A member who accepted is offered no re-send.
        assertEquals("", text(0, R.id.id_member_again));
        assertEquals("已拒绝", text(1, R.id.id_member_status));
    }

    @Test
    public void reSendingAnInvitationAsksTheMemberAgain() {
        signIn();
        open();
        await(() -> list.getAdapter().getItemCount() == 2);

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_member_again).performClick();
        awaitToast("邀请发送成功，请等待恢复...");
        await(() -> "待接受".equals(text(1, R.id.id_member_status)));
        // The fourth invitation in the server data is the refused one; re-sending sets its status
        // back to 0, shown as waiting for an answer.
        assertEquals(0, server.data().getAsJsonObject("chat").getAsJsonArray("invitations")
                .get(3).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void withoutTheServerSaysTheNetworkFailed() {
        // The server stops before the screen opens, so the first request fails.
        server.stop();
        open();
        awaitToast("网络异常，请稍后重试!");
    }

    @Test
    public void opensTheInvitationsReceived() {
        // Only the click and the started intent are checked, so no sign-in or loaded data is
        // needed.
        open();
        activity.findViewById(R.id.id_receive_invitation).performClick();
        assertEquals(InviteMeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
