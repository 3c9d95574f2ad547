/*
 * Robolectric tests for the message screen, whose two tabs list private conversations and groups
 * loaded from the test server's data, and for the chat screen that a tapped row opens. Messages
 * come in through the chat manager's deliverMessage. Tests edit server.data() before or between
 * loads to shape what the screen receives. open() records every controller it builds so that
 * closeScreens can take each screen down after the test, and row, text and emptyView read what the
 * pages rendered. Loads are asynchronous, so each check on list contents first waits in await.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyChatMessageActivityTest extends ServerScreen {
    /**
     * Holds every controller that open() built, in order; closeScreens walks it after each test.
     */
    private final List<ActivityController<MyChatMessageActivity>> opened = new ArrayList<>();
    private MyChatMessageActivity activity;
    private RecyclerView chats;
    private RecyclerView groups;

    /** Closed screens leave the event bus, so later tests' messages reach no page of theirs. */
    @After
    public void closeScreens() {
        for (ActivityController<MyChatMessageActivity> controller : opened) {
            // Takes each screen through pause and stop before destroy, the same steps a real close
            // takes.
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // setup() takes the screen through create, start and resume and makes it visible.
        ActivityController<MyChatMessageActivity> controller = Robolectric.buildActivity(MyChatMessageActivity.class).setup();
        opened.add(controller);
        activity = controller.get();
        chats = activity.findViewById(R.id.id_chat_recyclerview);
        groups = activity.findViewById(R.id.id_group_recyclerview);
    }

    private static void deliver(EMMessage.ChatType type, String from, String to) {
        // Every delivery carries the same text; only the chat type, sender and recipient vary. For
        // a private chat the recipient is the signed-in user's number, and for a group chat it is
        // the group id.
        EMClient.getInstance().chatManager().deliverMessage(new EMMessage(type, from, to, "明天上午来量房"));
    }

    private static View row(RecyclerView list, int position) {
        // A position with no bound view holder gives null here, so calling this before the row is
        // laid out throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as an empty string, so a hidden unread badge never matches a count
        // such as "1".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static View emptyView(RecyclerView list) {
        // The empty notice is a sibling of the list and is found through the list's parent, so
        // each page has its own notice.
        return ((View) list.getParent()).findViewById(R.id.id_layout_no_oreder);
    }

    private static JsonObject chat(JsonObject data) {
        return data.getAsJsonObject("chat");
    }

    @Test
    public void listsConversationsAndGroupsOnTheirTabs() {
        signIn();
        open();
        // The seeded data has two conversations and one group, and the two pages load separately,
        // so the wait covers both counts.
        await(() -> chats.getAdapter().getItemCount() == 2 && groups.getAdapter().getItemCount() == 1);
        assertEquals("王师傅", text(row(chats, 0), R.id.id_chat_name));
        assertEquals("幸福家园3栋装修群", text(row(groups, 0), R.id.id_chat_name));
        assertEquals(View.GONE, emptyView(chats).getVisibility());

        TextView groupTab = activity.findViewById(R.id.id_group_tv);
        groupTab.performClick();
        // Tapping the group tab turns the pager to its second page and colours that tab's text
        // with color_232323.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.id_chat_viewpager)).getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.color_232323), groupTab.getCurrentTextColor());
    }

    @Test
    public void withNoneEachPageShowsItsEmptyView() {
        // Both arrays are emptied before signing in and opening, so the first loads return no
        // rows.
        chat(server.data()).add("sessions", new JsonArray());
        chat(server.data()).add("groups", new JsonArray());
        signIn();
        open();
        await(() -> emptyView(chats).getVisibility() == View.VISIBLE && emptyView(groups).getVisibility() == View.VISIBLE);
        assertEquals("暂无私信", ((TextView) emptyView(groups).findViewById(R.id.id_no_data_tv)).getText().toString());
    }

    @Test
    public void aDeliveredMessageReloadsBothLists() {
        signIn();
        open();
        await(() -> chats.getAdapter().getItemCount() == 2 && groups.getAdapter().getItemCount() == 1);
        // deepCopy leaves the seeded second session unchanged; the copy gets a new phone and name
        // and is appended as a third entry.
        JsonObject session = chat(server.data()).getAsJsonArray("sessions").get(1).getAsJsonObject().deepCopy();
        session.addProperty("sessionPhone", "13900000009");
        session.addProperty("sessionUsername", "陈先生");
        chat(server.data()).getAsJsonArray("sessions").add(session);

        // Only a reload from the server can show the appended session. The wait for three rows,
        // with an unread count of 1 on the new row and on the group, therefore shows that the
        // delivered messages reloaded both lists.
        deliver(EMMessage.ChatType.Chat, "13900000009", "13800000001");
        deliver(EMMessage.ChatType.GroupChat, "worker13900000002", "g1001");
        await(() -> chats.getAdapter().getItemCount() == 3 && "1".equals(text(row(chats, 2), R.id.id_chat_unread))
                && "1".equals(text(row(groups, 0), R.id.id_chat_unread)));
        assertEquals("陈先生", text(row(chats, 2), R.id.id_chat_name));
    }

    @Test
    public void openingAConversationMarksItReadAndOpensTheChatWithThatWorker() {
        signIn();
        // The message is delivered before the screen opens, so the first load already shows an
        // unread count of 1 on the row for worker13900000002.
        deliver(EMMessage.ChatType.Chat, "worker13900000002", "13800000001");
        open();
        await(() -> chats.getAdapter().getItemCount() == 2 && "1".equals(text(row(chats, 0), R.id.id_chat_unread)));

        row(chats, 0).performClick();
        // The tap clears the conversation's unread count in the chat manager. It then starts
        // ChatActivity with the conversation id as name, the display name as title and type 1.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("worker13900000002").getUnreadMsgCount());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("worker13900000002", chat.getStringExtra("name"));
        assertEquals("王师傅", chat.getStringExtra("title"));
        assertEquals(1, chat.getIntExtra("type", 0));
    }

    @Test
    public void openingAGroupMarksItReadAndOpensTheGroupChat() {
        signIn();
        deliver(EMMessage.ChatType.GroupChat, "worker13900000002", "g1001");
        open();
        await(() -> groups.getAdapter().getItemCount() == 1);

        row(groups, 0).performClick();
        // As with conversations, the tap clears the group's unread count, and the intent marks the
        // chat as a group through isGroup.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("g1001").getUnreadMsgCount());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("g1001", chat.getStringExtra("name"));
        assertEquals("幸福家园3栋装修群", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("isGroup", false));
    }

    /** Opens the chat that the intent names and sends each text from its field. */
    private static List<Object> sendIn(Intent intent, String... texts) {
        // The chat is built from the intent the list started, so it opens the same conversation
        // the tapped row named.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        EditText input = chat.findViewById(R.id.id_chat_input_et);
        for (String text : texts) {
            input.setText(text);
            chat.findViewById(R.id.id_chat_send_btn).performClick();
            // The field must be empty after each send before the next text goes in.
            assertEquals("", input.getText().toString());
        }
        // Adapter items are collected as plain objects; callers compare them with strings made of
        // the sender, a full-width colon and the text.
        ListAdapter messages = ((ListView) chat.findViewById(R.id.id_chat_message_list)).getAdapter();
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < messages.getCount(); i++) {
            lines.add(messages.getItem(i));
        }
        return lines;
    }

    @Test
    public void sentMessagesShowInOrderAndStayInTheirConversation() {
        signIn();
        open();
        await(() -> chats.getAdapter().getItemCount() == 2 && groups.getAdapter().getItemCount() == 1);
        row(chats, 0).performClick();
        Intent worker = shadowOf(activity).getNextStartedActivity();
        // Each line starts with the signed-in number 13800000001 and a full-width colon.
        List<Object> sent = Arrays.asList("13800000001：明天几点到？", "13800000001：好的，谢谢");
        assertEquals(sent, sendIn(worker, "明天几点到？", "好的，谢谢"));
        // Reopening with no texts must show the same two lines, so sent messages are kept in the
        // conversation and not in the screen that sent them.
        assertEquals(sent, sendIn(worker));
        // Messages the user sent raise no unread count.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("worker13900000002").getUnreadMsgCount());

        row(groups, 0).performClick();
        sendIn(shadowOf(activity).getNextStartedActivity(), "周末开工");
        // The group's text is stored in conversation g1001 as its first message.
        assertEquals("周末开工", EMClient.getInstance().chatManager().getConversation("g1001").getAllMessages().get(0).getText());
    }

    @Test
    public void signedOutTheListsAskToSignIn() {
        // There is no signIn here, so the server refuses the loads and the screen shows its
        // sign-in toast.
        open();
        awaitToast("请先登录");
    }

    @Test
    public void aClosedScreenNoLongerLoadsOnMessages() throws InterruptedException {
        signIn();
        open();
        // Both pages have their answer before the server stops.
        await(() -> chats.getAdapter().getItemCount() == 2 && groups.getAdapter().getItemCount() == 1);
        // Closing now and clearing the list keeps the @After method from taking these controllers
        // through destroy a second time.
        closeScreens();
        opened.clear();
        // With the server stopped, the test looks for a toast as the trace of any load the
        // delivered message might start.
        server.stop();

        deliver(EMMessage.ChatType.GroupChat, "worker13900000002", "g1001");
        // Thirty rounds run the main looper's queued tasks, with a 20 ms sleep after each. This
        // gives background work about 600 ms to post anything back.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
