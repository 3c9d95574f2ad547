package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ConversationBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * Recycler adapter for the recent one-to-one chats: the peer's name and the count of messages
 * from them that are still unread.
 */
public class ChatListAdapter extends BaseRecyclerAdapter {

    public ChatListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        ConversationBean.ItemConversation conversation = (ConversationBean.ItemConversation) item;
        // Workers (type 1) chat under "worker" plus their phone, other users under the phone.
        String peer = conversation.getType() == 1 ? "worker" + conversation.getSessionPhone() : conversation.getSessionPhone();
        viewHolder.nameText.setText(conversation.getSessionUsername());
        showUnread(viewHolder.unreadText, peer);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false));
    }

    /** Shows the unread count of the SDK's conversation with this id, or hides the badge at 0. */
    static void showUnread(TextView unreadText, String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        int unread = conversation == null ? 0 : conversation.getUnreadMsgCount();
        unreadText.setText(String.valueOf(unread));
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    static class ChatViewHolder extends BaseRecyclerViewHolder {
        final TextView nameText;
        final TextView unreadText;

        ChatViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.id_chat_name);
            unreadText = (TextView) itemView.findViewById(R.id.id_chat_unread);
        }
    }
}
