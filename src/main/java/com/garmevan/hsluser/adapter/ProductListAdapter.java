/*
 * Shows products in a recycler grid, each with picture, name and formatted price. The screen can
 * replace the list reference with setData or addData, or redraw after changing the list in place
 * with refreshNormal. All three redraw every row.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ProductListBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

/** Products in a grid: picture, name and price. */
public class ProductListAdapter extends BaseRecyclerAdapter {

    public ProductListAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /** The list holds the rows shown so far and the page just loaded. */
    public void addData(List dataList) {
        // Does the same as setData, so the caller passes the full merged list, not just the new
        // page.
        setData(dataList);
    }

    /** The list was changed in place. */
    public void refreshNormal() {
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        ProductListBean.ItemProduct.Product product = (ProductListBean.ItemProduct.Product) item;
        viewHolder.nameView.setText(product.getName());
        // The price is not shown raw; ViewUtil.formatPrice turns it into the text shown.
        viewHolder.priceView.setText(ViewUtil.formatPrice(product.getPrice()));
        ImageLoader.load(mContext, product.getImageUrl(), viewHolder.image);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_grid, parent, false));
    }

    /**
     * Looks up the picture, name and price views once per holder, so binding does no view search.
     */
    class ProductViewHolder extends BaseRecyclerViewHolder {
        private final ImageView image;
        private final TextView nameView;
        private final TextView priceView;

        ProductViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.id_product_iv);
            nameView = (TextView) itemView.findViewById(R.id.id_product_name);
            priceView = (TextView) itemView.findViewById(R.id.id_product_price);
        }
    }
}
