/*
 * Lists wallet records, one row each, with title, amount and add time of a WalletDetailBean row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.WalletDetailBean;

import java.util.List;

/** The wallet records of a detail tab: what, how much and when. */
public class WalletDetailAdapter extends BaseAdapter {

    public WalletDetailAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Swaps in a new list reference and redraws, so the caller passes the complete list for the
     * tab.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all three texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_detail_listview, parent, false);
        }
        WalletDetailBean.WalletDetailMessage.Rows row = (WalletDetailBean.WalletDetailMessage.Rows) dataList.get(position);
        ((TextView) convertView.findViewById(R.id.id_detail_title)).setText(row.getTitle());
        ((TextView) convertView.findViewById(R.id.id_detail_amount)).setText(row.getAmount());
        ((TextView) convertView.findViewById(R.id.id_detail_time)).setText(row.getAddTime());
        return convertView;
    }
}
