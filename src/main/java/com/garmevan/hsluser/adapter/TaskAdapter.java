/*
 * Lists the tasks the user was invited to, one row each, with the order's house name and a line
 * naming who sent the invite.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteTaskBean;

import java.util.List;

/** The invited tasks: the house of each order and who invited the user. */
public class TaskAdapter extends BaseAdapter {

    public TaskAdapter(Activity context, List<InviteTaskBean.InviteTaskMessage.InviteTask> dataList) {
        super(context, dataList);
    }

    /**
     * Swaps in a new list reference and redraws, so the caller passes the complete list.
     */
    public void setData(List<InviteTaskBean.InviteTaskMessage.InviteTask> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_task, parent, false);
        }
        InviteTaskBean.InviteTaskMessage.InviteTask task = (InviteTaskBean.InviteTaskMessage.InviteTask) dataList.get(position);
        ((TextView) convertView.findViewById(R.id.id_task_house)).setText(task.getHouseName());
        ((TextView) convertView.findViewById(R.id.id_task_inviter)).setText(task.getInviterName() + " 邀请您查看装修进度");
        return convertView;
    }
}
