/*
 * Shows one image per grid cell, loaded from the path stored under the "local" key of each
 * Map<String, String> entry. getView reuses the cell view and the SinglePhotoViewHolder kept in
 * its tag.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class SinglePhotoAdapter extends BaseAdapter {

    public SinglePhotoAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the grid to
     * show the new list.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_photo_gridview, null, false);
        }
        SinglePhotoViewHolder holder = SinglePhotoViewHolder.from(convertView);

        Map<String, String> item = (Map<String, String>) dataList.get(position);
        // An entry without a "local" key yields null, and that null is passed to ImageLoader as
        // the path.
        String localPath = item.get("local");
        ImageLoader.loadImage(mContext, localPath, holder.image);
        return convertView;
    }

    static class SinglePhotoViewHolder {
        public final ImageView image;

        public SinglePhotoViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.id_item_iv);
        }

        /**
         * The first call on a view stores the new holder as its tag, so later calls on that
         * recycled view skip findViewById.
         */
        public static SinglePhotoViewHolder from(View view) {
            SinglePhotoViewHolder holder = (SinglePhotoViewHolder) view.getTag();
            if (holder == null) {
                holder = new SinglePhotoViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
