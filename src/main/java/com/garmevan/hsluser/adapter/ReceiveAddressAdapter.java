/*
 * Shows the user's saved delivery addresses in a ListView. Each row holds a name, a phone number,
 * the province, city, area and street joined together, and a checkbox that marks the default
 * address. Views are reused through a holder kept in each row's tag. Clicks on the checkbox and on
 * the modify and remove controls go to listeners set by the caller, with the row's id or its whole
 * address; until a listener is set, those clicks do nothing.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;

import java.util.List;

/**
 * 查看收货地址
 */

public class ReceiveAddressAdapter extends BaseAdapter
{
    /**
     * Receives the id of the address whose default checkbox was clicked; null until set, and
     * clicks are ignored while it is null.
     */
    private OnDefaultCheckListener defaultCheckListener;
    /**
     * Receives modify and remove clicks; null until set, and clicks are ignored while it is null.
     */
    private OnAddressActionListener actionListener;

    public ReceiveAddressAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    public void setDefaultCheckListener(OnDefaultCheckListener defaultCheckListener)
    {
        this.defaultCheckListener = defaultCheckListener;
    }

    public void setActionListener(OnAddressActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List dataList)
    {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated without a parent, so the inflater does not apply the root view's layout
            // attributes.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_receive_address_listview, null, false);
        }
        AddressViewHolder holder = AddressViewHolder.getOrCreate(convertView);
        final ReceiveAddressBean.ItemReceiveAddress itemReceiveAddress = (ReceiveAddressBean.ItemReceiveAddress)
                dataList.get(position);
        // Declared final so the click listeners below capture this row's id at bind time.
        final int id = itemReceiveAddress.getId();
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
            // The span runs from 0 to 6, the whole six-character label, so only the label takes
            // TextStyle3 and the appended address keeps the view's own style.
            SpannableString spannableString = new SpannableString("[默认地址]");
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.TextStyle3), 0,
                    6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Clearing first is needed because append adds to whatever a recycled row still shows.
            holder.addressView.setText("");
            holder.addressView.append(spannableString);
            holder.addressView.append(province + city + area + address);
            // The checkbox is set on every bind, since a reused row keeps the state of the address
            // it showed before.
            holder.defaultCheckBox.setChecked(true);
        } else
        {
            holder.addressView.setText(province + city + area + address);
            holder.defaultCheckBox.setChecked(false);
        }
        /**
         * 设置默认收货地址
         */
        holder.defaultCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The CheckBox toggles itself when clicked; it is only reset from isIsDefault the
                // next time this row is bound.
                if (defaultCheckListener != null)
                {
                    defaultCheckListener.onDefaultChecked(id);
                }
            }
        });
        /**
         * 修改收货地址
         */
        holder.modifyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    // Passes the whole address object, not just its id.
                    actionListener.onModifyAddress(itemReceiveAddress);
                }
            }
        });
        /**
         * 删除收货地址
         */
        holder.removeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    actionListener.onRemoveAddress(id);
                }
            }
        });
        return convertView;
    }

    /**
     * Callback for a click on an address's default checkbox, given that address's id.
     */
    public interface OnDefaultCheckListener
    {
        void onDefaultChecked(int id);
    }

    public interface OnAddressActionListener
    {
        void onRemoveAddress(int id);

        void onModifyAddress(ReceiveAddressBean.ItemReceiveAddress address);
    }

    /**
     * Caches the row's six child views so findViewById runs once per inflated row.
     */
    static class AddressViewHolder
    {
        public final TextView nameView;
        public final TextView phoneView;
        public final TextView addressView;
        public final CheckBox defaultCheckBox;
        public final TextView modifyView;
        public final TextView removeView;

        public AddressViewHolder(View view)
        {
            this.nameView = (TextView) view.findViewById(R.id.id_receiver_name);
            this.phoneView = (TextView) view.findViewById(R.id.id_receiver_phone);
            this.addressView = (TextView) view.findViewById(R.id.id_receiver_address);
            this.defaultCheckBox = (CheckBox) view.findViewById(R.id
                    .id_default_address_checkbox);
            this.modifyView = (TextView) view.findViewById(R.id.id_modify_address);
            this.removeView = (TextView) view.findViewById(R.id.id_remove_address);
        }

        public static AddressViewHolder getOrCreate(View convertView)
        {
            // A reused row already carries its holder in the tag; a freshly inflated one has a
            // null tag and gets a new holder stored back there.
            AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new AddressViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
