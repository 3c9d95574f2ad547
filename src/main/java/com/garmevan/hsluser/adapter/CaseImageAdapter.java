/*
 * Binds one row per room of a case. onCreate inflates a row holding a name label and a
 * LinearLayout for pictures, and onBind refills that layout with one inflated ImageView per
 * picture. A tap on any picture hands the whole picture list of its room, not the single picture,
 * to the listener set through setOnImageClickListener. setData swaps the list wholesale and
 * redraws every row.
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
import com.garmevan.hsluser.bean.CaseImageBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/** A case's pictures, one row a room: its name over its pictures; a picture opens the room's. */
public class CaseImageAdapter extends BaseRecyclerAdapter {
    /**
     * Null until set, and taps on pictures are then ignored. It is read at tap time, so a listener
     * set after binding still applies.
     */
    private OnImageClickListener imageClickListener;

    public interface OnImageClickListener {
        void onImageClick(List<CaseImageBean.CaseImage.ImagesBean> imageList);
    }

    public CaseImageAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Replaces the whole list and redraws every row; there is no per-item change notice.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        final CaseImageBean.CaseImage room = (CaseImageBean.CaseImage) item;
        RoomHolder roomHolder = (RoomHolder) holder;
        roomHolder.name.setText(room.getName());
        // A recycled row still holds the pictures of the room it showed before. Clearing first
        // keeps them from piling up with this room's pictures.
        roomHolder.images.removeAllViews();
        for (CaseImageBean.CaseImage.ImagesBean image : room.getImages()) {
            // Inflated with attachToRoot false so the picture gets its layout params from the
            // container. It is added by hand below, after it is loaded and wired.
            ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_case_picture, roomHolder.images, false);
            ImageLoader.load(mContext, image.getImageUrl(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        // Passes the room's full list, so the receiver gets every picture of the
                        // room whichever one was tapped.
                        imageClickListener.onImageClick(room.getImages());
                    }
                }
            });
            roomHolder.images.addView(imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_case_image, parent, false));
    }

    static class RoomHolder extends BaseRecyclerViewHolder {
        final TextView name;
        final LinearLayout images;

        RoomHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_case_image_name);
            images = (LinearLayout) itemView.findViewById(R.id.id_case_images);
        }
    }
}
