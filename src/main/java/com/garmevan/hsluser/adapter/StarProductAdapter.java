/*
 * Binds StarProductBean.StarProductMessage.StarProduct entries into RecyclerView cells showing an
 * image, a name and a price, with alternating side margins on the cell's inner LinearLayout.
 * onCreate inflates item_star_product_gridview into a StarProductViewHolder. onBind then writes
 * the margins, image, name and price on every call, and setData replaces the list and redraws it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.StarProductBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;

public class StarProductAdapter extends BaseRecyclerAdapter {

    public StarProductAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setData(List<StarProductBean.StarProductMessage.StarProduct> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        StarProductViewHolder viewHolder = (StarProductViewHolder) holder;
        StarProductBean.StarProductMessage.StarProduct starProduct = (StarProductBean.StarProductMessage.StarProduct) dataList.get(position);
        String imageUrl = starProduct.getImageUrl();
        String title = starProduct.getName();
        // The price here is already a String and is shown after ￥ exactly as given.
        String price = starProduct.getPrice();

        //设置item左右间距
        LinearLayout.LayoutParams layoutParams = null;
        // Odd positions get a narrower 10dp left margin: position 2 gets (20dp, 0) and position 3
        // gets (10dp, 20dp). Both sides are set in each branch because a reused holder keeps the
        // previous values.
        if (position % 2 == 0) {
            // The cast needs id_product_layout's own parent to be a LinearLayout.
            layoutParams = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(20);
            layoutParams.rightMargin = 0;
        } else {
            layoutParams = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
            layoutParams.leftMargin = ViewUtil.dp2px(10);
            layoutParams.rightMargin = ViewUtil.dp2px(20);
        }
        // The params object was edited in place, so requestLayout is needed for the margins to
        // apply.
        viewHolder.layout.requestLayout();

        if (!TextUtils.isEmpty(imageUrl)) {
            // Without a url, bg_default_product is shown, replacing any picture left from an
            // earlier position.
            ImageLoader.loadImage(mContext, imageUrl, viewHolder.image);
        }else  {
            viewHolder.image.setImageResource(R.drawable.bg_default_product);
        }
        viewHolder.nameView.setText(title);
        viewHolder.priceView.setText("￥" +price);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the layout_ attributes on the XML root are not
        // applied to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_star_product_gridview, null, false);
        return new StarProductViewHolder(view);
    }


    class StarProductViewHolder extends BaseRecyclerViewHolder {

        private final LinearLayout layout;
        public final ImageView image;
        public final TextView nameView;
        public final TextView priceView;

        public StarProductViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.id_product_layout);
            image = (ImageView) itemView.findViewById(R.id.id_image_bg);
            nameView = (TextView) itemView.findViewById(R.id.id_product_name);
            priceView = (TextView) itemView.findViewById(R.id.id_product_label);
        }
    }
}
