/*
 * Binds ShopDepartBean.ItemDepart entries into RecyclerView rows that show an image, a name and a
 * price, and opens ProductDetailActivity when the image is tapped. onCreate inflates
 * item_shop_finegoods_list into a FineGoodsViewHolder, which looks up the three views once. onBind
 * then fills them for one position, and setData swaps the whole list and asks for a full redraw.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ProductDetailActivity;
import com.garmevan.hsluser.bean.ShopDepartBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

public class FineGoodsAdapter extends BaseRecyclerAdapter {

    public FineGoodsAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it appear at the
     * next bind.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        FineGoodsViewHolder viewHolder = (FineGoodsViewHolder) holder;
        ShopDepartBean.ItemDepart bean = (ShopDepartBean.ItemDepart) dataList.get(position);
        String goodsImageUrl = bean.getImageUrl();
        String name = bean.getName();
        // The text is whatever String.valueOf makes of getPrice, so a floating value keeps its
        // decimal part and 99.0 shows as ￥99.0.
        String price = String.valueOf(bean.getPrice());
        // Final so the click listener below can capture it. Because each bind sets a fresh
        // listener, a recycled row opens the product it currently shows.
        final int productId = bean.getRecommendId();
        viewHolder.nameView.setText(name);
        viewHolder.priceView.setText("￥" + price);
        // A null or empty url loads nothing: the row's old picture, and a load still on its way,
        // are cleared.
        if (!TextUtils.isEmpty(goodsImageUrl)) {
            ImageLoader.loadImage(mContext, goodsImageUrl, viewHolder.image);
        } else {
            ImageLoader.loadImage(mContext, null, viewHolder.image);
        }
        //跳转详情页面
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // ProductDetailActivity gets the recommend id, not a separate product field, as an
                // int under the "productId" key.
                intent.putExtra("productId", productId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_finegoods_list, parent, false);
        return new FineGoodsViewHolder(view);
    }


    class FineGoodsViewHolder extends BaseRecyclerViewHolder {

        private final ImageView image;
        private final TextView nameView;
        private final TextView priceView;

        public FineGoodsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.shop_finegoods_image);
            nameView = (TextView) itemView.findViewById(R.id.shop_finegoods_name);
            priceView = (TextView) itemView.findViewById(R.id.shop_finegoods_price);
        }
    }
}
