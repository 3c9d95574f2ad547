/*
 * Binds each fitment configuration to a recycled row showing its picture, name, price and
 * introduction. A tap anywhere on the row is reported by position to the listener set with
 * setOnFitmentClickListener. setData swaps the list and redraws.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.FitmentTypeBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

/** The full-package configurations of a fitment type: picture, name, price and description; a tapped row is reported. */
public class FitmentAdapter extends BaseAdapter {
    /**
     * May stay null; a tap is then dropped.
     */
    private OnFitmentClickListener fitmentClickListener;

    public interface OnFitmentClickListener {
        void onItemClick(int position);
    }

    public FitmentAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setOnFitmentClickListener(OnFitmentClickListener listener) {
        fitmentClickListener = listener;
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, and every field is rewritten below, so nothing from the previous item
        // stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fitment_listview, parent, false);
        }
        FitmentTypeBean.ItemFitmentType item = (FitmentTypeBean.ItemFitmentType) dataList.get(position);
        ImageLoader.load(mContext, item.getImageUrl(), (ImageView) convertView.findViewById(R.id.id_fitment_iv));
        ((TextView) convertView.findViewById(R.id.id_fitment_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.id_fitment_price)).setText("￥" + item.getPrice());
        ((TextView) convertView.findViewById(R.id.id_fitment_desc)).setText(item.getIntroduction());
        // A fresh listener is set on every bind, so a reused row reports its current position and
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fitmentClickListener != null) {
                    // Only the position goes out. The receiver looks the item up in its own list,
                    // so that list must match the one given here.
                    fitmentClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
