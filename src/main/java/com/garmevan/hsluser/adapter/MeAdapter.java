/*
 * Binds menu rows from maps, reading an icon resource id under "icon" and a label under "name".
 * For position 0 it asks the chat SDK's client for the total unread count across all
 * conversations; other rows always get a hidden badge. The count is read only during binding, so
 * it changes only when the row is rebound.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.hyphenate.chat.EMClient;

import java.util.List;
import java.util.Map;

/**
 * The Me tab's menu under its header: one row a map of "name" and "icon". The first row, the chat
 * messages, shows how many chat messages are unread; refreshNormal reads the count again.
 */
public class MeAdapter extends BaseRecyclerAdapter {

    public MeAdapter(Activity context, List<Map<String, Object>> dataList) {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        Map<?, ?> menu = (Map<?, ?>) item;
        // The map must hold an Integer under "icon"; a missing key or another type fails at this
        // cast.
        viewHolder.icon.setImageResource((Integer) menu.get("icon"));
        viewHolder.name.setText((String) menu.get("name"));
        // Position alone decides which row gets the badge, so the chat entry must stay first in
        // the list.
        int unread = position == 0 ? EMClient.getInstance().chatManager().getUnreadMessageCount() : 0;
        viewHolder.badge.setText(String.valueOf(unread));
        // Hidden at zero; for example, 0 unread hides the badge and 5 shows "5".
        viewHolder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_me_menu, parent, false);
        return new MenuViewHolder(view);
    }

    static class MenuViewHolder extends BaseRecyclerViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView badge;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.id_me_menu_icon);
            name = (TextView) itemView.findViewById(R.id.id_me_menu_name);
            badge = (TextView) itemView.findViewById(R.id.id_me_menu_badge);
        }
    }
}
