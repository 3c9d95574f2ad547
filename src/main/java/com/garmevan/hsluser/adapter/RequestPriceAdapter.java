/*
 * Lists effect pictures in a RecyclerView with their names and prices. The first row also shows
 * column titles, and the last row shows a picture count and the summed price. Every bind adds up
 * all prices in dataList into totalPrice with BigDecimal, so the total matches the list as it
 * stands when any row is drawn.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.RequestPriceBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 请求报价,RecyclerView显示效果图与价格
 */

public class RequestPriceAdapter extends BaseRecyclerAdapter
{
    /**
     * Sum of every row's price, worked out again on each bind.
     */
    private BigDecimal totalPrice = new BigDecimal(0);

    /**
     * Protected, so only subclasses and classes in this package can create it.
     */
    protected RequestPriceAdapter(Activity context, List<RequestPriceBean.PriceBean> dataList)
    {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, Object data)
    {
        RequestPriceViewHolder holder = (RequestPriceViewHolder) viewHolder;
        // Reads the row from dataList by position rather than from the data argument.
        RequestPriceBean.PriceBean price = (RequestPriceBean.PriceBean) dataList.get(position);
        String name = price.getName();
        String priceString = price.getPrice();
        holder.nameView.setText(name);
        // The price string is shown as given after the yuan sign; it is not reformatted.
        holder.priceView.setText("￥" + priceString);
        // Each price must be a plain decimal string such as "12.50"; other text throws
        // NumberFormatException and null throws NullPointerException.
        totalPrice = new BigDecimal(0);
        // This costs one pass over the whole list for every row bound. For prices "12.50" and
        // "7.5" the sum is 20.00, since BigDecimal addition keeps the larger scale.
        for (Object item : dataList)
            totalPrice = totalPrice.add(new BigDecimal(((RequestPriceBean.PriceBean) item).getPrice()));
        // The first row shows the column titles, the last row shows the count and total, and
        // middle rows show neither. A one-item list's only row shows both.
        if (position == 0)
        {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.priceTitleView.setVisibility(View.VISIBLE);
            holder.totalPictureView.setVisibility(dataList.size() == 1 ? View.VISIBLE : View.GONE);
            holder.totalPriceView.setVisibility(dataList.size() == 1 ? View.VISIBLE : View.GONE);
        } else if (position == dataList.size() - 1)
        {
            holder.titleView.setVisibility(View.GONE);
            holder.priceTitleView.setVisibility(View.GONE);
            holder.totalPictureView.setVisibility(View.VISIBLE);
            holder.totalPriceView.setVisibility(View.VISIBLE);
        } else
        {
            holder.titleView.setVisibility(View.GONE);
            holder.priceTitleView.setVisibility(View.GONE);
            holder.totalPictureView.setVisibility(View.GONE);
            holder.totalPriceView.setVisibility(View.GONE);
        }
        // Both texts are set on every row, visible or not; with three items the count reads
        // 共3张效果图.
        holder.totalPictureView.setText("共" + dataList.size() + "张效果图");
        // BigDecimal's toString keeps the scale, so the example above shows 合计￥20.00.
        holder.totalPriceView.setText("合计￥" + totalPrice);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout
                .item_request_price_recyclerview, parent, false);
        return new RequestPriceViewHolder(itemView);
    }

    /**
     * Holds the six text views of one row, looked up once when the row is created.
     */
    class RequestPriceViewHolder extends BaseRecyclerViewHolder
    {
        public final TextView titleView;
        public final TextView nameView;
        public final TextView priceTitleView;
        public final TextView priceView;
        public final TextView totalPictureView;
        public final TextView totalPriceView;

        public RequestPriceViewHolder(View itemView)
        {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.id_picture_title);
            this.nameView = (TextView) itemView.findViewById(R.id.id_picture_name);
            this.priceTitleView = (TextView) itemView.findViewById(R.id.id_picture_price_title);
            this.priceView = (TextView) itemView.findViewById(R.id.id_picture_price);
            this.totalPictureView = (TextView) itemView.findViewById(R.id.id_total_picture);
            this.totalPriceView = (TextView) itemView.findViewById(R.id.id_total_picture_price);
        }
    }
}
