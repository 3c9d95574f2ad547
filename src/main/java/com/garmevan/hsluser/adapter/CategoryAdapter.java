/*
 * Shows each category's name in a single-TextView row and marks the row at the index given to
 * select by setting it activated. select and setData both redraw the whole list.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ApartTitleBean;

import java.util.List;

/** The catalogue's category names, the selected one marked. */
public class CategoryAdapter extends BaseAdapter {
    /**
     * Index of the marked row. It starts at 0, so the first category is marked before any select
     * call.
     */
    private int selected;

    public CategoryAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * An index past the end of the list leaves no row marked, since no position equals it.
     */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
        }
        // The row layout's root is itself the TextView, so the recycled view is cast directly.
        TextView nameView = (TextView) convertView;
        nameView.setText(((ApartTitleBean.ApartTitle) dataList.get(position)).getName());
        nameView.setActivated(position == selected);
        return convertView;
    }
}
