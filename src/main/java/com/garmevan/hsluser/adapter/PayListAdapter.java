/*
 * Lists an order's instalments in a recycler, with an optional header from the base adapter and an
 * optional footer added here. getItemCount and getItemViewType make room for the footer at the
 * last position. onCreateViewHolder and onBindViewHolder then route that position to the footer
 * view instead of a data row. References to both views are kept so the screen can hide the header
 * or replace the footer after creation.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.PayListBean;

import java.util.List;

/**
 * An order's instalments: title and share, price, paid or not. The header (the instalment due)
 * comes first and can be hidden; a footer (the total) comes last.
 */
public class PayListAdapter extends BaseRecyclerAdapter {
    /**
     * View type used to recognise the footer position in onCreateViewHolder and onBindViewHolder.
     */
    private static final int FOOTER = 0x7f0e0002;
    /**
     * Kept only so setShowHeader can toggle the header without rebinding.
     */
    private View headerView;
    private View footerView;

    public PayListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void setHeaderView(View headerView) {
        // The field is updated before the base call so it always matches what the base adapter
        // shows.
        this.headerView = headerView;
        super.setHeaderView(headerView);
    }

    /**
     * Does nothing when no header is set, including after removeHeaderView.
     */
    public void setShowHeader(boolean show) {
        if (headerView != null) {
            headerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Goes through the override, so the stored reference is cleared too.
     */
    public void removeHeaderView() {
        setHeaderView(null);
    }

    /**
     * The footer is not inflated here; the caller passes a ready view, and the whole list is
     * redrawn so the count gains or loses its last row.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With n rows from the base count and a footer set, the list has n + 1 rows; without a
        // footer it has n.
        return super.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position: with a base count of 3, position 3 is the footer and
        // positions 0 to 2 use the base types.
        return footerView != null && position == getItemCount() - 1 ? FOOTER : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            // The footer view is created outside the list, so it gets list layout params that fill
            // the width and wrap the height. The same view instance is returned for every footer
            // holder.
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecyclerViewHolder(footerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data item, so it is kept out of the base binding, which would
        // otherwise try to bind it as an instalment.
        if (getItemViewType(position) != FOOTER) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        // The share is shown as a rounded percentage: a proportion of 0.3 gives "30%", and one of
        // 0.333 gives "33%".
        PayListBean.PayMessage.PayInfoResListBean instalment = (PayListBean.PayMessage.PayInfoResListBean) item;
        ((TextView) holder.itemView.findViewById(R.id.id_pay_title))
                .setText(instalment.getTitle() + " " + Math.round(instalment.getProportion() * 100) + "%");
        ((TextView) holder.itemView.findViewById(R.id.id_pay_price)).setText("￥" + instalment.getPrice());
        ((TextView) holder.itemView.findViewById(R.id.id_pay_status)).setText(instalment.isPaid() ? "已支付" : "待支付");
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pay_list, parent, false));
    }
}
