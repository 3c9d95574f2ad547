/*
 * Shows the people invited to one order as recycler rows and lets the screen send an invitation
 * again. The base adapter passes each row's item to onBind, which casts it to an InviteResponse
 * and fills the holder that onCreate built from the member row layout. The status string decides
 * both the answer text and whether the re-invite link shows. A tap on that link reaches the
 * listener with the invitation's id.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.InviteResponseBean;

import java.util.List;

/**
 * Recycler adapter for the members invited for one order: name, phone, role and answer, with
 * "再次邀请" on every invitation not accepted (status "1").
 */
public class MemberAdapter2 extends BaseRecyclerAdapter {

    /**
     * Read when a link is tapped, not when the row is bound, so a listener set later still gets
     * taps from rows already shown.
     */
    private OnMemberActionListener onMemberActionListener;

    public interface OnMemberActionListener {
        void onMemberClick(int orderId, String chiefType, String status);

        void onInviteAgain(int id);
    }

    public MemberAdapter2(Activity context, List<InviteResponseBean.InviteResponseMessage.InviteResponse> dataList) {
        super(context, dataList);
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.onMemberActionListener = listener;
    }

    /**
     * Rebinds every row, for when the list given to the constructor was changed in place rather
     * than replaced.
     */
    public void refreshNormal() {
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        MemberViewHolder viewHolder = (MemberViewHolder) holder;
        final InviteResponseBean.InviteResponseMessage.InviteResponse member = (InviteResponseBean.InviteResponseMessage.InviteResponse) item;
        viewHolder.nameText.setText(member.getUsername() + " " + member.getPhone());
        viewHolder.typeText.setText("身份：" + member.getChiefType());
        String status = member.getStatus();
        // Status "1" reads as accepted and "-1" as refused. Any other value, null included, reads
        // as pending, because the constant is the receiver of equals and never throws.
        viewHolder.statusText.setText("1".equals(status) ? "已接受" : "-1".equals(status) ? "已拒绝" : "待接受");
        // Only an accepted invitation hides the link, so a refused one and a pending one can both
        // be sent again.
        viewHolder.againText.setVisibility("1".equals(status) ? View.GONE : View.VISIBLE);
        // A new click listener is set on every bind because holders are recycled; the old one
        // would still hold the member of another row.
        viewHolder.againText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onMemberActionListener != null) {
                    onMemberActionListener.onInviteAgain(member.getId());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_member, parent, false));
    }

    /**
     * Looks up the four text views once per holder, so binding does no view search.
     */
    static class MemberViewHolder extends BaseRecyclerViewHolder {
        final TextView nameText;
        final TextView typeText;
        final TextView statusText;
        final TextView againText;

        MemberViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.id_member_name);
            typeText = (TextView) itemView.findViewById(R.id.id_member_type);
            statusText = (TextView) itemView.findViewById(R.id.id_member_status);
            againText = (TextView) itemView.findViewById(R.id.id_member_again);
        }
    }
}
