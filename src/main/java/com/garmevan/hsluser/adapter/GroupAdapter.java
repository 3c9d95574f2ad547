/*
 * Reuses the chat list's row layout and ChatViewHolder for chat groups, putting the group's name
 * in the name field. The unread badge goes through ChatListAdapter.showUnread with the group id as
 * the conversation id, so group rows and one-to-one rows follow one badge rule.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.GroupBean;

import java.util.List;

/** Recycler adapter for the user's chat groups: the group's name and its unread count. */
public class GroupAdapter extends BaseRecyclerAdapter {

    public GroupAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        ChatListAdapter.ChatViewHolder viewHolder = (ChatListAdapter.ChatViewHolder) holder;
        GroupBean.ItemGroup group = (GroupBean.ItemGroup) item;
        viewHolder.nameText.setText(group.getGroupName());
        // Group conversations are looked up by group id directly, unlike one-to-one chats, whose
        // peer id is built from type and phone.
        ChatListAdapter.showUnread(viewHolder.unreadText, group.getGroupId());
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ChatListAdapter.ChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false));
    }
}
