/*
 * Fills a plain list with messages, one row each, from a list the screen can swap. Each row shows
 * a MessageBean row's title, add time and content.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.MessageBean;

import java.util.List;

/** The message list: title, time and text of each message. */
public class MessageAdapter extends BaseAdapter {

    public MessageAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Swaps in a new list reference and redraws, so the screen passes the full list it wants
     * shown.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set again below, so no old text stays
        // behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_listview, parent, false);
        }
        // Each element must be a MessageBean row, or the cast throws.
        MessageBean.MyMessage.Rows row = (MessageBean.MyMessage.Rows) dataList.get(position);
        ((TextView) convertView.findViewById(R.id.id_message_title)).setText(row.getTitle());
        ((TextView) convertView.findViewById(R.id.id_message_time)).setText(row.getAddTime());
        ((TextView) convertView.findViewById(R.id.id_message_content)).setText(row.getContent());
        return convertView;
    }
}
