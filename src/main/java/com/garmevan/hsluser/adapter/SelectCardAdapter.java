/*
 * Lists bank cards to withdraw to. Each row shows the card's bank, the last four digits of the
 * card number and a fixed fee note. A tick appears only on the row whose card id equals the id
 * passed to the constructor.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.CardBean;

import java.util.List;

/**
 * 提现，选择银行卡
 */

public class SelectCardAdapter extends BaseAdapter
{
    /**
     * Id of the card to mark with a tick; assigned only in the constructor.
     */
    private int selectedId;

    public SelectCardAdapter(Activity context, List dataList, int selectedId)
    {
        super(context, dataList);
        this.selectedId = selectedId;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_select_card_listview, null, false);
        }
        CardBean cardBean = (CardBean) dataList.get(position);
        String bankName = cardBean.getBankName();
        String cardNum = cardBean.getCardNo();
        int id = cardBean.getId();
        // Keeps only the last four digits, so 1234567890 becomes 7890. A shorter or empty number
        // is shown whole, and null appears as the text null.
        if (!TextUtils.isEmpty(cardNum) && cardNum.length() >= 4)
        {
            cardNum = cardNum.substring(cardNum.length() - 4);
        }
        SelectCardViewHolder holder = SelectCardViewHolder.getOrCreate(convertView);
        // Set on every bind so a reused row does not keep a tick from another card.
        holder.tickView.setVisibility(id == selectedId ? View.VISIBLE : View.GONE);
        holder.bankNameView.setText(bankName + " (" + cardNum + ")");
        // The fee rate in this text is fixed and is not read from the card.
        holder.cashTipView.setText("提现到" + bankName + "，手续费率0.1%");
        return convertView;
    }

    /**
     * Caches the row's three views; getOrCreate stores it in the row's tag.
     */
    public static class SelectCardViewHolder
    {
        public final TextView bankNameView;
        public final TextView cashTipView;
        public final ImageView tickView;

        public SelectCardViewHolder(View view)
        {
            this.bankNameView = (TextView) view.findViewById(R.id.id_bank_name);
            this.cashTipView = (TextView) view.findViewById(R.id.id_cash_tip);
            this.tickView = (ImageView) view.findViewById(R.id.id_select_tick);
        }

        public static SelectCardViewHolder getOrCreate(View convertView)
        {
            // A null tag means a freshly inflated row, which gets a new holder.
            SelectCardViewHolder holder = (SelectCardViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new SelectCardViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
