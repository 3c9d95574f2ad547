/*
 * Lists delivery addresses for the user to choose from. Each row shows a name, a phone number and
 * the province, city, area and street joined together. The default address gets a styled label in
 * front. The rows register no click handlers of their own, and views are reused through a holder
 * kept in each row's tag.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;

import java.util.List;

/**
 * 选择收货地址的列表
 */

public class SelectAddressAdapter extends BaseAdapter
{
    public SelectAddressAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    public void setData(List dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated with no parent, so the inflater does not apply the root view's layout
            // attributes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_select_address_listview, null, false);
        }
        SelectAddressViewHolder holder = SelectAddressViewHolder.getOrCreate(convertView);
        // Each element must be an ItemReceiveAddress, or the cast throws ClassCastException.
        final ReceiveAddressBean.ItemReceiveAddress itemReceiveAddress = (ReceiveAddressBean.ItemReceiveAddress) dataList
                .get(position);
        String name = itemReceiveAddress.getRealName();
        String phone = itemReceiveAddress.getPhone();
        String province = itemReceiveAddress.getProvince();
        String city = itemReceiveAddress.getCity();
        String area = itemReceiveAddress.getArea();
        String address = itemReceiveAddress.getAddress();
        boolean isDefault = itemReceiveAddress.isIsDefault();
        holder.nameView.setText(name);
        holder.phoneView.setText(phone);
        if (isDefault)
        {
            // The span runs from 0 to 6, the full length of the label, so the address appended
            // after it keeps the default style.
            SpannableString spannableString = new SpannableString("[默认地址]");
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle3), 0,
                    6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Cleared first because a reused row may still show the previous address, and append
            // would add to it.
            holder.addressView.setText("");
            holder.addressView.append(spannableString);
            holder.addressView.append(province + city + area + address);
        } else
        {
            // String concatenation turns any null part into the text null.
            holder.addressView.setText(province + city + area + address);
        }
        return convertView;
    }


    /**
     * Caches the three text views so findViewById runs once per inflated row.
     */
    static class SelectAddressViewHolder
    {
        public final TextView nameView;
        public final TextView phoneView;
        public final TextView addressView;

        public SelectAddressViewHolder(View view)
        {
            this.nameView = (TextView) view.findViewById(R.id.id_receiver_name);
            this.phoneView = (TextView) view.findViewById(R.id.id_receiver_phone);
            this.addressView = (TextView) view.findViewById(R.id.id_receiver_address);
        }

        public static SelectAddressViewHolder getOrCreate(View convertView)
        {
            // A null tag marks a freshly inflated row, which gets a new holder stored in its tag.
            SelectAddressViewHolder holder = (SelectAddressViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new SelectAddressViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
