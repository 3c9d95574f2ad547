package com.garmevan.hsluser.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with a user or a group. Callers send name (the peer's chat id, or the group id when
 * isGroup), title (whom the chat is with), imageUrl and oppsiteImageUrl (the two avatars) and type
 * (1 for a worker). It shows the title and the conversation's messages as the chat SDK holds them,
 * and sends what the user writes.
 */
public class ChatActivity extends BaseActivity {
    private ListView messageList;
    private EditText messageInput;
    private ArrayAdapter<String> messageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initViews() {
        ImageView backIcon = findView(R.id.id_top_left_iv);
        TextView titleText = findView(R.id.id_top_center_tv);
        messageList = findView(R.id.id_chat_message_list);
        messageInput = findView(R.id.id_chat_input_et);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        List<String> lines = new ArrayList<>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(getIntent().getStringExtra("name"));
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                lines.add(line(message));
            }
        }
        messageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        messageList.setAdapter(messageAdapter);
    }

    private static String line(EMMessage message) {
        return message.getFrom() + "：" + message.getText();
    }

    /** A text message to the peer, or to the group when isGroup; it shows at once. */
    private void send() {
        String text = messageInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, getIntent().getStringExtra("name"));
        if (getIntent().getBooleanExtra("isGroup", false)) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageInput.setText("");
        messageAdapter.add(line(message));
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.id_chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }
}
