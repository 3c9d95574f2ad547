/*
 * Tests the invitation list against the server's chat.invitations array, which the tests edit to
 * shape what the screen loads. open builds the activity and keeps its RecyclerView. row and status
 * read views through view holders, and savedStatus reads the status written back into the server
 * data. The tests cover pages of ten, the empty view, accepting (stored status 1 and group
 * membership), rejecting (status -1, no group), a status changed after loading, and reloads after
 * load-more.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InviteMeActivityTest extends ServerScreen {
    private InviteMeActivity activity;
    private RecyclerView list;

    private void open() {
        activity = Robolectric.buildActivity(InviteMeActivity.class).setup().get();
        list = activity.findViewById(R.id.id_member_listview);
    }

    private JsonArray invitations() {
        return server.data().getAsJsonObject("chat").getAsJsonArray("invitations");
    }

    /** Ten more pending invitations for the user, so that there are two pages. */
    private void addTenInvitations() {
        for (int i = 0; i < 10; i++) {
            // Each copy clones the first invitation with ids 100 to 109. The two base invitations
            // plus ten make 12: a full first page of 10 and a second page of 2.
            JsonObject invitation = invitations().get(0).getAsJsonObject().deepCopy();
            invitation.addProperty("id", 100 + i);
            invitation.addProperty("intentionOrderId", 100 + i);
            invitations().add(invitation);
        }
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // first await the row or scroll to it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String status(int position) {
        TextView status = row(position).findViewById(R.id.id_member_status);
        // A hidden status view reads as the empty string, so awaiting a given status also waits
        // for it to be shown.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    private int savedStatus(int index) {
        return invitations().get(index).getAsJsonObject().get("status").getAsInt();
    }

    @Test
    public void listsInvitationsWithLoadMoreAndRefresh() {
        addTenInvitations();
        signIn();
        open();
        LogoSmartRefreshLayout refresh = activity.findViewById(R.id.id_smart_refresh);
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("赵先生 邀请您加入装修群聊", ((TextView) row(0).findViewById(R.id.id_member_name)).getText().toString());

        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
        // Advancing the main looper two seconds lets delayed footer work run, so the state is back
        // to None when checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the footer finished", RefreshState.None, refresh.getState());

        refresh.autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void withNoInvitationsShowsTheEmptyView() {
        server.data().getAsJsonObject("chat").add("invitations", new JsonArray());
        signIn();
        open();
        await(() -> activity.findViewById(R.id.id_layout_no_oreder).getVisibility() == View.VISIBLE);
        assertEquals("暂无邀请函", ((TextView) activity.findViewById(R.id.id_no_data_tv)).getText().toString());
    }

    @Test
    public void acceptingJoinsTheInvitationsChatGroup() {
        signIn();
        open();
        await(() -> list.getAdapter().getItemCount() == 2);

        row(0).findViewById(R.id.id_member_accept).performClick();
        awaitToast("提交成功!");
        await(() -> "已同意".equals(status(0)));
        assertEquals(1, savedStatus(0));
        // Group membership is read through the EMClient group manager. The member list should hold
        // only the signed-in phone number.
        await(() -> EMClient.getInstance().groupManager().getGroup("g2001") != null);
        assertEquals("[13800000001]", EMClient.getInstance().groupManager().getGroup("g2001").getMembers().toString());
    }

    @Test
    public void rejectingJoinsNoGroup() {
        signIn();
        open();
        await(() -> list.getAdapter().getItemCount() == 2);

        row(1).findViewById(R.id.id_member_reject).performClick();
        awaitToast("提交成功!");
        await(() -> "已拒绝".equals(status(1)));
        assertEquals(-1, savedStatus(1));
        assertNull(EMClient.getInstance().groupManager().getGroup("g2002"));
    }

    @Test
    public void anInvitationAnsweredMeanwhileShowsTheServersMessage() {
        signIn();
        open();
        await(() -> list.getAdapter().getItemCount() == 2);
        // The status changes on the server after the rows are loaded, so the row still offers
        // accept. The click reaches the server, whose message is shown, and no group is joined.
        invitations().get(0).getAsJsonObject().addProperty("status", -1);

        row(0).findViewById(R.id.id_member_accept).performClick();
        awaitToast("该邀请已处理");
        assertNull(EMClient.getInstance().groupManager().getGroup("g2001"));
    }

    /** Opens the list with twelve invitations, the second page loaded. */
    private LogoSmartRefreshLayout openBothPages() {
        addTenInvitations();
        signIn();
        open();
        LogoSmartRefreshLayout refresh = activity.findViewById(R.id.id_smart_refresh);
        await(() -> list.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
        return refresh;
    }

    @Test
    public void acceptingAfterLoadMoreReloadsThePagesWithoutRepeats() {
        openBothPages();

        row(0).findViewById(R.id.id_member_accept).performClick();
        await(() -> "已同意".equals(status(0)));
        // With 12 rows loaded, accepting reloads from page one, so the count drops to 10 instead
        // of repeating rows.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void acceptingAtTheListsEndLetsTheNextPageLoadAgain() {
        LogoSmartRefreshLayout refresh = openBothPages();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This load-more finds no further page, so the footer has reached the end with 12 rows.
        refresh.autoLoadMore();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);

        row(0).findViewById(R.id.id_member_accept).performClick();
        await(() -> "已同意".equals(status(0)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the accept has reloaded page one, load-more works again and brings the list back
        // to 12.
        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
    }
}
