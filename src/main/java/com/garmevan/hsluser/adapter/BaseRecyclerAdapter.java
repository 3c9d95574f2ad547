/*
 * Adapter positions include the optional header at 0, while dataList and the subclass callbacks
 * use list positions. headerCount gives the offset of 0 or 1 used in onBindViewHolder, the click
 * listener and getItemCount. The header's view type is the HEADER constant, which
 * onCreateViewHolder, onBindViewHolder and the grid span lookup all test. Subclasses provide
 * onCreate and onBind for the ordinary rows.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the app's RecyclerView adapters: holds the context and the list, binds each row through
 * onBind and reports row clicks to the listener set with setOnRItemClickListener. A header view set
 * with setHeaderView comes first, full width; onBind and the click listener get list positions.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List dataList;
    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public BaseRecyclerAdapter(Activity context, List dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setOnRItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, Object item);

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view is used as given, stretched to full width; all other types go to the
        // subclass's onCreate.
        if (viewType == HEADER) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecyclerViewHolder(headerView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header holds no list item, so nothing is bound to it and no click listener is
        // attached.
        if (getItemViewType(position) == HEADER) {
            return;
        }
        // Converts to a list index; for example, with a header, adapter position 3 becomes
        // dataList index 2.
        position -= headerCount();
        onBind(holder, position, dataList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reads the holder's current position at click time rather than the bound one,
                    // so later insertions do not skew it. For example, a row now at adapter
                    // position 4 with a header reports 3.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list still counts the header.
        return headerCount() + (dataList == null ? 0 : dataList.size());
    }

    private static final int HEADER = 0x7f0e0001;
    private View headerView;

    /** The list was changed in place. */
    public void refreshNormal() {
        notifyDataSetChanged();
    }

    /**
     * Passing null removes the header; the full refresh shifts every row by the new offset.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header when one is set; every other position gets the default type.
        return position < headerCount() ? HEADER : super.getItemViewType(position);
    }

    /** In a grid the header takes the whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Gives the header every span of the grid and each other row a single span.
                    return getItemViewType(position) == HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
