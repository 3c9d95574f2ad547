/*
 * Fills a recycled row per fitment order with the house name, the status text, the type name
 * followed by the order number, and the time it was added. No taps are handled here, and this
 * class has no setData.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.FitmentSignBean;

import java.util.List;

/** The user's fitment orders: house, state, kind with order number, and when it was placed. */
public class FitmentSignAdapter extends BaseAdapter {

    public FitmentSignAdapter(Activity context, List<FitmentSignBean.FitmentSign> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fitment_sign, parent, false);
        }
        // Status and time arrive as text, so they are shown as given with no mapping or
        // formatting.
        FitmentSignBean.FitmentSign sign = (FitmentSignBean.FitmentSign) dataList.get(position);
        ((TextView) convertView.findViewById(R.id.id_sign_house)).setText(sign.getHouseName());
        ((TextView) convertView.findViewById(R.id.id_sign_status)).setText(sign.getStatusName());
        ((TextView) convertView.findViewById(R.id.id_sign_type)).setText(sign.getTypeName() + "  " + sign.getOrderNo());
        ((TextView) convertView.findViewById(R.id.id_sign_time)).setText(sign.getAddTime());
        return convertView;
    }
}
