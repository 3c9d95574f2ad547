/*
 * Binds StarWorkerBean.StarWorkerMessage.StarWorker entries into RecyclerView rows showing an
 * avatar, a username and a career. onCreate inflates item_star_worker_list into a
 * StarWorkerViewHolder. onBind styles the name view and then fills all three views from the entry
 * at the position, and setData replaces the list and redraws it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarWorkerBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

public class StarWorkerAdapter extends BaseRecyclerAdapter {

    public StarWorkerAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List<StarWorkerBean.StarWorkerMessage.StarWorker> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        StarWorkerViewHolder viewHolder = (StarWorkerViewHolder) holder;
        // ViewUtil.styleTextViews runs on the name view at every bind, before its text is set.
        ViewUtil.styleTextViews(viewHolder.nameView);
        StarWorkerBean.StarWorkerMessage.StarWorker starWorker = (StarWorkerBean.StarWorkerMessage.StarWorker) dataList.get(position);
        String imageUrl = starWorker.getAvatarImageUrl();
        String name = starWorker.getUsername();
        String career = starWorker.getCareer();

        // When the avatar url is null or empty, the header falls back to ic_header, so a reused
        // row never keeps another worker's avatar.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(mContext, imageUrl, viewHolder.headerImage);
        }else {
            viewHolder.headerImage.setImageResource(R.drawable.ic_header);
        }
        // Career and name are set on every bind; a null value from the bean goes to setText as is.
        viewHolder.careerView.setText(career);
        viewHolder.nameView.setText(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_worker_list, parent, false);
        return new StarWorkerViewHolder(view);
    }


    class StarWorkerViewHolder extends BaseRecyclerViewHolder {

        private final ImageView headerImage;
        private final TextView nameView;
        private final TextView careerView;

        public StarWorkerViewHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.id_worker_header);
            nameView = (TextView) itemView.findViewById(R.id.id_worker_name);
            careerView = (TextView) itemView.findViewById(R.id.id_worker_career);
        }
    }
}
