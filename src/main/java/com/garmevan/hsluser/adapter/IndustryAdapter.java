/*
 * Shows names in grid cells and keeps a set of chosen positions. Each tap flips its position in
 * the set, redraws every cell so the colours follow the set, then tells the listener whether the
 * cell is now chosen, along with its position as a string. Replacing the names through setData
 * clears the choices.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.listener.SelectListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A grid of names (trades or materials); a tap chooses a name or lets it go (red when chosen) and tells the listener. */
public class IndustryAdapter extends BaseAdapter {
    private SelectListener selectListener;
    /**
     * Holds positions, not names, so it has to be cleared whenever the list changes, as setData
     * does.
     */
    private Set<Integer> selected = new HashSet<>();

    public IndustryAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    /** New names: nothing is chosen. */
    public void setData(List dataList) {
        this.dataList = dataList;
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_industry_gridview, parent, false);
        }
        TextView nameView = (TextView) convertView;
        nameView.setText((String) dataList.get(position));
        // Both states set background and text colour, because the cell may be recycled from one in
        // the other state.
        boolean chosen = selected.contains(position);
        nameView.setBackgroundResource(chosen ? R.color.color_E30920 : R.color.color_EFEFEF);
        nameView.setTextColor(mContext.getResources().getColor(chosen ? R.color.color_white : R.color.color_424242));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add returns false if the position was already in the set, so this tap un-chooses
                // it. For example, a second tap on cell 3 removes 3 and reports false.
                boolean choose = selected.add(position);
                if (!choose) {
                    selected.remove(position);
                }
                notifyDataSetChanged();
                if (selectListener != null) {
                    // The position is sent as text; for example, cell 3 gives "3".
                    selectListener.onSelect(choose, "" + position);
                }
            }
        });
        return convertView;
    }
}
