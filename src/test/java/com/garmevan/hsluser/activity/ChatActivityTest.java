/*
 * Checks that the chat screen takes its title from the title extra and lists the conversation's
 * messages. It uses a message delivered to the EMClient chat manager before the screen is built.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * This class runs on RobolectricTestRunner directly. It never signs in and never touches the
 * server data.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void showsWhomTheChatIsWithAndTheConversationsMessages() {
        // The message is delivered first, so the conversation with worker13900000002 already holds
        // it when the screen loads.
        EMClient.getInstance().chatManager().deliverMessage(
                new EMMessage(EMMessage.ChatType.Chat, "worker13900000002", "13800000001", "明天上午来量房"));
        Intent intent = new Intent().putExtra("name", "worker13900000002").putExtra("title", "王师傅")
                .putExtra("type", 1).putExtra("isGroup", false);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        assertEquals("王师傅", ((TextView) activity.findViewById(R.id.id_top_center_tv)).getText().toString());
        ListView messages = activity.findViewById(R.id.id_chat_message_list);
        assertEquals(1, messages.getAdapter().getCount());
        // Each adapter item is the sender and the body, joined by a full-width colon.
        assertEquals("worker13900000002：明天上午来量房", messages.getAdapter().getItem(0));
    }
}
