/*
 * Lists priced items from maps keyed "name", "price" and "isCheck", with a checkbox on each row.
 * The adapter never writes the check state back into a map. It only reports taps to the listener
 * with the row position and the box's new state. The row keeps showing that state only if the
 * caller updates the map before the next redraw. setCheckable turns every box on or off at once.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmevan.hsluser.R;

import java.util.List;
import java.util.Map;

/**
 * The effect images a designer priced: rows of maps with "name", "price" and "isCheck". A tap on a
 * row's box is told to the check listener, while the rows are checkable.
 */
public class PriceAdapter extends BaseAdapter {
    private PriceCheckListener priceCheckListener;
    /**
     * Starts true, so boxes can be tapped until setCheckable(false) is called.
     */
    private boolean checkable = true;

    public interface PriceCheckListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    public PriceAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setPriceCheckListener(PriceCheckListener listener) {
        this.priceCheckListener = listener;
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_listview, parent, false);
        }
        Map row = (Map) dataList.get(position);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.id_price_check);
        // Only a Boolean true checks the box; a missing key or any other value leaves it
        // unchecked.
        check.setChecked(Boolean.TRUE.equals(row.get("isCheck")));
        // A disabled box takes no taps, so nothing is reported while the rows are not checkable.
        check.setEnabled(checkable);
        // A click listener is used so that the setChecked call above, run on every rebind of a
        // recycled row, reports nothing; only a real tap is passed on.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priceCheckListener != null) {
                    // isChecked already holds the state after the tap's toggle.
                    priceCheckListener.onCheckChanged(position, check.isChecked());
                }
            }
        });
        // An empty or missing price shows blank; "120" shows as "￥120".
        String price = (String) row.get("price");
        ((TextView) convertView.findViewById(R.id.id_price_name)).setText((String) row.get("name"));
        ((TextView) convertView.findViewById(R.id.id_price_money)).setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
        return convertView;
    }
}
