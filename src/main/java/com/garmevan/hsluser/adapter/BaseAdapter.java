/*
 * Subclasses supply getView. getCount treats a null list as zero rows, and getItemId is just the
 * position.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;

import java.util.List;

/** Base of the app's ListView adapters: the context and the list of rows. */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    protected Activity mContext;
    protected List dataList;

    public BaseAdapter(Activity context, List dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes the list is set and the position is in range.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
