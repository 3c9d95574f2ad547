/*
 * Lists name-and-count pairs, each read from a Map<String, String> entry under the keys "name" and
 * "num". getView reuses the row view together with the TrepanningViewHolder stored in its tag, and
 * setData swaps the list and redraws it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;
import java.util.Map;

public class TrepanningAdapter extends BaseAdapter {

    public TrepanningAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_trepanning_listview, null, false);
        }
        TrepanningViewHolder holder = TrepanningViewHolder.from(convertView);

        Map<String, String> item = (Map<String, String>) dataList.get(position);
        // A map missing either key yields null, and that null is passed straight to setText.
        String name = item.get("name");
        String num = item.get("num");

        holder.nameView.setText(name);
        // num is already a String, so setText shows it as text instead of treating it as a
        // resource id.
        holder.countView.setText(num);

        return convertView;
    }

    static class TrepanningViewHolder {
        public final TextView nameView;
        public final TextView countView;

        public TrepanningViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.id_trepanning_name);
            countView = (TextView) view.findViewById(R.id.id_count_tv);
        }

        /**
         * The first call on a view stores the new holder as its tag, so later calls on that
         * recycled row skip findViewById.
         */
        public static TrepanningViewHolder from(View view) {
            TrepanningViewHolder holder = (TrepanningViewHolder) view.getTag();
            if (holder == null) {
                holder = new TrepanningViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
