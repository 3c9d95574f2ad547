/*
 * Shows workshops in a RecyclerView. onCreate inflates item_workshop into a WorkshopHolder, which
 * finds its picture, title and address views once. onBind casts the item at a position to a
 * WorkshopWBean.DataBean.RowsBean and fills that holder from it. The list passed to the
 * constructor, setData or appendData must hold only such rows, or the cast in onBind throws
 * ClassCastException.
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
import com.garmevan.hsluser.bean.WorkshopWBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/** The shared workshops: picture, name and address. */
public class WorkshopAdapter extends BaseRecyclerAdapter {

    public WorkshopAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Keeps the caller's list itself rather than a copy. notifyDataSetChanged then rebinds every
     * visible row, since it cannot tell which rows changed.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /** The list holds the rows shown so far and the page just loaded. */
    public void appendData(List dataList) {
        // Nothing is added here: the given list replaces the held one, so callers pass the full
        // list each time.
        setData(dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        WorkshopWBean.DataBean.RowsBean workshop = (WorkshopWBean.DataBean.RowsBean) item;
        // This cast holds because onCreate returns only WorkshopHolder instances.
        WorkshopHolder workshopHolder = (WorkshopHolder) holder;
        workshopHolder.title.setText(workshop.getTitle());
        workshopHolder.address.setText(workshop.getAddress());
        ImageLoader.load(mContext, workshop.getImageUrl(), workshopHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply to the row while RecyclerView
        // does the attaching itself.
        return new WorkshopHolder(LayoutInflater.from(mContext).inflate(R.layout.item_workshop, parent, false));
    }

    static class WorkshopHolder extends BaseRecyclerViewHolder {
        final ImageView image;
        final TextView title;
        final TextView address;

        WorkshopHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_workshop_iv);
            title = (TextView) itemView.findViewById(R.id.id_workshop_title);
            address = (TextView) itemView.findViewById(R.id.id_workshop_address);
        }
    }
}
