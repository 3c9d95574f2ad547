/*
 * Shows worker trades in a recycler, one row per trade: the trade name over a strip of its
 * recommended workers. onBind sets a tap on the name that reports the trade, and rebuilds the
 * strip with one card per worker that reports that worker. Both taps go through the one listener
 * set by setOnItemClickListener.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/**
 * The worker trades, one row a trade: its name (a tap opens the trade) over its recommended
 * workers (a tap opens the worker, named).
 */
public class WorkerTypeAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    /**
     * onWorkerClick receives the worker and also its name as read from it; onTypeClick receives
     * the whole trade.
     */
    public interface OnItemClickListener {
        void onWorkerClick(AllWorkerBean.WorkerType.ItemWorker itemWorker, String workerName);

        void onTypeClick(AllWorkerBean.WorkerType workerType);
    }

    public WorkerTypeAdapter(Activity context, List<AllWorkerBean.WorkerType> dataList) {
        super(context, dataList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        final AllWorkerBean.WorkerType type = (AllWorkerBean.WorkerType) item;
        TypeHolder typeHolder = (TypeHolder) holder;
        typeHolder.name.setText(type.getCareerName());
        // A new click listener is set on every bind, so a recycled name view reports the trade now
        // bound, not an earlier one.
        typeHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTypeClick(type);
            }
        });
        // The holder may be recycled from another trade, so the old worker cards are removed
        // before the strip is rebuilt.
        typeHolder.workers.removeAllViews();
        for (final AllWorkerBean.WorkerType.ItemWorker worker : type.getWorkers()) {
            // Worker cards reuse the recommend card layout and its ids, but at the layout's own
            // size; no card sizing from ViewUtil is applied here.
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_recommend, typeHolder.workers, false);
            ((TextView) cell.findViewById(R.id.id_recommend_name)).setText(worker.getName());
            ImageLoader.load(mContext, worker.getImageUrl(), (ImageView) cell.findViewById(R.id.id_recommend_iv));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the card is tapped, so the one set last is
                    // the one called.
                    listener.onWorkerClick(worker, worker.getName());
                }
            });
            typeHolder.workers.addView(cell);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_worker_type, parent, false));
    }

    static class TypeHolder extends BaseRecyclerViewHolder {
        final TextView name;
        final LinearLayout workers;

        TypeHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_career_name);
            workers = (LinearLayout) itemView.findViewById(R.id.id_type_workers);
        }
    }
}
