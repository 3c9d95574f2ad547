/*
 * Lists payment methods, each with an icon and a name. The method equal to the static
 * selectedPayMethod in SelectPayMethodActivity gets a green mark and the others get a grey one.
 * The selection lives in that static field rather than in the adapter, so refresh has to run after
 * the field changes for the marks to update.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.SelectPayMethodActivity;
import com.garmevan.hsluser.bean.PayMethodBean;

import java.util.List;

/**
 * 支付，选择支付方式
 */

public class SelectPayMethodAdapter extends BaseAdapter
{
    public SelectPayMethodAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    /**
     * Redraws every row without replacing the list, which is all a change to the static selection
     * needs.
     */
    public void refresh()
    {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_select_pay_method_listview, null, false);
        }
        PayMethodViewHolder holder = PayMethodViewHolder.getOrCreate(convertView);
        PayMethodBean payMethodBean = (PayMethodBean) dataList.get(position);
        // The icon is a drawable resource id taken straight from the bean.
        int payMethodIcon = payMethodBean.getPayMethodIcon();
        String payMethod = payMethodBean.getPayMethod();
        holder.iconView.setImageResource(payMethodIcon);
        holder.methodView.setText(payMethod);
        // A null method name throws here; a null selection matches nothing, so every row shows
        // grey.
        if (payMethod.equals(SelectPayMethodActivity.selectedPayMethod))
        {
            holder.statusView.setImageResource(R.drawable.ic_select_green);
        } else
        {
            holder.statusView.setImageResource(R.drawable.ic_select_gray);
        }
        return convertView;
    }

    /**
     * Caches the icon, name and status views for reuse.
     */
    static class PayMethodViewHolder
    {
        public final ImageView iconView;
        public final TextView methodView;
        public final ImageView statusView;

        public PayMethodViewHolder(View view)
        {
            this.iconView = (ImageView) view.findViewById(R.id.id_pay_method_icon);
            this.methodView = (TextView) view.findViewById(R.id.id_pay_method);
            this.statusView = (ImageView) view.findViewById(R.id.id_select_status);
        }

        public static PayMethodViewHolder getOrCreate(View convertView)
        {
            // A null tag marks a freshly inflated row.
            PayMethodViewHolder holder = (PayMethodViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new PayMethodViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
