/*
 * Binds each received invitation to a row showing the inviter text, the role, and either two
 * actions or a result label, chosen by status. Accept and reject go to the MemberActionListener
 * with the invitation's intention order id, and accept also passes the chat group id. A tap does
 * not change any status here; a row changes only when it is bound again with new data.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteMemberBean;

import java.util.List;

/**
 * Recycler adapter for the invitations the user received: who invited them and as what, with
 * accept and reject while the invitation waits for an answer (status 0), else the answer given.
 */
public class MemberAdapter extends BaseRecyclerAdapter {

    /**
     * May be null; taps on accept or reject are then dropped.
     */
    private MemberActionListener memberActionListener;

    public interface MemberActionListener {
        void reject(int orderId);

        void accept(int orderId, String chatGroupId);
    }

    public MemberAdapter(Activity context, List<InviteMemberBean.InviteMessage.InviteMember> dataList) {
        super(context, dataList);
    }

    public void setMemberActionListener(MemberActionListener listener) {
        this.memberActionListener = listener;
    }

    /**
     * Replaces the list and redraws every row, for example so an answered invitation shows its new
     * status.
     */
    public void setData(List<InviteMemberBean.InviteMessage.InviteMember> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        MemberViewHolder viewHolder = (MemberViewHolder) holder;
        // Final, so the click handlers below act on this row's invitation even after the holder is
        // rebound.
        final InviteMemberBean.InviteMessage.InviteMember member = (InviteMemberBean.InviteMessage.InviteMember) item;
        viewHolder.nameText.setText(member.getInviterName() + " 邀请您加入装修群聊");
        viewHolder.typeText.setText("身份：" + member.getChiefType());
        int status = member.getStatus();
        // Any status other than 1 reads as rejected. The label is hidden at status 0, so a waiting
        // invitation shows the buttons instead.
        viewHolder.statusText.setText(status == 1 ? "已同意" : "已拒绝");
        // The label and the two actions are shown exclusively and set on every bind, so a recycled
        // row never keeps the previous invitation's state.
        viewHolder.statusText.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        viewHolder.acceptText.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        viewHolder.rejectText.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        viewHolder.acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberActionListener != null) {
                    // Accept also sends the chat group id, while reject sends only the order id.
                    memberActionListener.accept(member.getIntentionOrderId(), member.getChatGroupId());
                }
            }
        });
        viewHolder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberActionListener != null) {
                    memberActionListener.reject(member.getIntentionOrderId());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_member, parent, false));
    }

    static class MemberViewHolder extends BaseRecyclerViewHolder {
        final TextView nameText;
        final TextView typeText;
        final TextView statusText;
        final TextView acceptText;
        final TextView rejectText;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.id_member_name);
            typeText = (TextView) itemView.findViewById(R.id.id_member_type);
            statusText = (TextView) itemView.findViewById(R.id.id_member_status);
            acceptText = (TextView) itemView.findViewById(R.id.id_member_accept);
            rejectText = (TextView) itemView.findViewById(R.id.id_member_reject);
        }
    }
}
