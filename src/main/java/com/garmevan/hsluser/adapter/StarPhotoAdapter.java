/*
 * Binds StarPhotoBean.StarPhotoMessage.StarPhoto entries into a RecyclerView of single images with
 * alternating side margins. onCreate inflates item_star_photo_gridview into a StarPhotoViewHolder
 * that holds only the image view. onBind sets the margins first and the picture second, and
 * setData replaces the list and redraws it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarPhotoBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

public class StarPhotoAdapter extends BaseRecyclerAdapter {

    public StarPhotoAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List<StarPhotoBean.StarPhotoMessage.StarPhoto> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        StarPhotoViewHolder viewHolder = (StarPhotoViewHolder) holder;
        // getContent supplies the image url for each photo entry.
        String imageUrl = ((StarPhotoBean.StarPhotoMessage.StarPhoto) dataList.get(position)).getContent();

        //设置item左右间距
        LinearLayout.LayoutParams layoutParams = null;
        // Even positions take (20dp left, 0 right) and odd ones take (15dp, 20dp), so position 4
        // gets (20, 0) and position 5 gets (15, 20). Both values are written each time because
        // holders are reused across positions.
        if (position % 2 == 0) {
            // The image's parent in item_star_photo_gridview must be a LinearLayout for this cast
            // to work.
            layoutParams = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(20);
            layoutParams.rightMargin = 0;
        } else {
            layoutParams = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(15);
            layoutParams.rightMargin = ViewUtil.dp2px(20);
        }
        // The params were changed in place, so requestLayout applies the new margins.
        viewHolder.image.requestLayout();

        // An empty or null url shows bg_cover_default instead, which also clears a recycled
        // holder's old image.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(mContext, imageUrl, viewHolder.image);
        }else {
            viewHolder.image.setImageResource(R.drawable.bg_cover_default);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_photo_gridview, parent, false);
        return new StarPhotoViewHolder(view);
    }


    class StarPhotoViewHolder extends BaseRecyclerViewHolder {

        private final ImageView image;

        public StarPhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_image_bg);
        }
    }
}
