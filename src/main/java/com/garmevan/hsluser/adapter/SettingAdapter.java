/*
 * Shows the personal settings menu as a list of plain strings, split visually into groups of four.
 * A row's position alone decides its top margin and whether it shows a divider, so the grouping
 * stays correct however rows are reused.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

/**
 * 个人设置列表
 */

public class SettingAdapter extends BaseAdapter
{
    public SettingAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_setting_listview, null, false);
        }
        // Each element must be a String; the text is shown as is.
        String name = (String) dataList.get(position);
        SettingViewHolder holder = SettingViewHolder.getOrCreate(convertView);
        holder.nameView.setText(name);
        // Rows 4, 8, 12 and so on start a new group and get a 20dp gap above them. All other rows
        // are reset to zero, so a reused row loses any old gap.
        if (position != 0 && position % 4 == 0)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder
                    .itemLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtil.dpToPx(20);
        } else
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder
                    .itemLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtil.dpToPx(0);
        }
        // The margin is changed on the existing params object, so requestLayout is needed to apply
        // it.
        holder.itemLayout.requestLayout();
        // The divider is hidden on the last row of each group and on the final row. With six
        // items, rows 3 and 5 have no divider, while rows 0, 1, 2 and 4 do.
        holder.dividerView.setVisibility(position % 4 == 3 || position == dataList.size() - 1 ?
                View.GONE : View.VISIBLE);
        return convertView;
    }


    static class SettingViewHolder
    {
        public final LinearLayout itemLayout;
        public final TextView nameView;
        public final View dividerView;

        public SettingViewHolder(View view)
        {
            itemLayout = (LinearLayout) view.findViewById(R.id.id_item_layout);
            this.nameView = (TextView) view.findViewById(R.id.id_name_tv);
            this.dividerView = view.findViewById(R.id.id_divider);
        }

        public static SettingViewHolder getOrCreate(View convertView)
        {
            SettingViewHolder holder = (SettingViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new SettingViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
