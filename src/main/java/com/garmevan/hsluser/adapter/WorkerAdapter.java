/*
 * Shows workers in a recycler, each row with avatar, name and years of experience over a strip of
 * case images. onBind rebuilds that strip from the worker's cases on every bind. Each image
 * reports its row position, case id and image URL to the case listener when tapped.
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
import com.garmevan.hsluser.bean.CaseBean;
import com.garmevan.hsluser.bean.WorkerListBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/** A trade's workers: avatar, name and experience over their cases; a case opens by itself. */
public class WorkerAdapter extends BaseRecyclerAdapter {
    private OnCaseClickListener caseClickListener;

    public interface OnCaseClickListener {
        void onCaseClick(int position, int caseId, String imageUrl);
    }

    public WorkerAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setOnCaseClickListener(OnCaseClickListener listener) {
        this.caseClickListener = listener;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int position, Object item) {
        WorkerListBean.PagerMessage.WorkerBean worker = (WorkerListBean.PagerMessage.WorkerBean) item;
        WorkerHolder workerHolder = (WorkerHolder) holder;
        workerHolder.name.setText(worker.getName());
        // Experience is shown as years: 5 shows as "5年经验".
        workerHolder.experience.setText(worker.getExperience() + "年经验");
        ImageLoader.load(mContext, worker.getAvatarImageUrl(), workerHolder.avatar);
        // A recycled holder still holds another worker's case images, so they are removed before
        // the new ones are added.
        workerHolder.cases.removeAllViews();
        // One image view is inflated per case, so a worker with no cases gets an empty strip.
        for (final CaseBean.ItemCase itemCase : worker.getCases()) {
            ImageView image = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_worker_case, workerHolder.cases, false);
            ImageLoader.load(mContext, itemCase.getImageUrl(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, passed with the case id and
                    // the image URL it showed.
                    caseClickListener.onCaseClick(position, itemCase.getId(), itemCase.getImageUrl());
                }
            });
            workerHolder.cases.addView(image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new WorkerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_worker, parent, false));
    }

    static class WorkerHolder extends BaseRecyclerViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView experience;
        final LinearLayout cases;

        WorkerHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.id_worker_avatar);
            name = (TextView) itemView.findViewById(R.id.id_worker_name);
            experience = (TextView) itemView.findViewById(R.id.id_worker_experience);
            cases = (LinearLayout) itemView.findViewById(R.id.id_worker_cases);
        }
    }
}
