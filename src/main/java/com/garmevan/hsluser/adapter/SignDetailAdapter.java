/*
 * Fills a ListView with SignDetailBean.SignMessage.SignProduct rows showing the goods image, name,
 * spec line, price and quantity. getView reuses convertView when given one and gets its
 * SignDetailViewHolder through from. Every field is written on each call, so a reused row shows
 * only the current product.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.util.ImageLoader;

import java.util.List;

public class SignDetailAdapter extends BaseAdapter {

    public SignDetailAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_detail_listview, parent, false);
        }
        final SignDetailViewHolder holder = SignDetailViewHolder.from(convertView);

        final SignDetailBean.SignMessage.SignProduct bean = (SignDetailBean.SignMessage.SignProduct) dataList.get(position);
        String title = bean.getGoodsName();
        String goodsImageUrl = bean.getGoodsImageUrl();
        String price = bean.getPrice();
        String color = bean.getColor();
        String specification = bean.getSpecification();
        int num = bean.getNum();

        // With no url the row shows bg_default_product, which also replaces any picture a reused
        // row still holds.
        if (!TextUtils.isEmpty(goodsImageUrl)) {
            ImageLoader.loadImage(mContext, goodsImageUrl, holder.image);
        }else {
            holder.image.setImageResource(R.drawable.bg_default_product);
        }
        holder.nameView.setText(title);
        // Color and specification are joined into one line: a color White and spec XL show as
        // "规格参数: White ; XL", and a null field shows as the text null.
        holder.colorView.setText("规格参数: " + color + " ; " + specification);
        // price is already a String and is appended unchanged after the ￥ sign.
        holder.priceView.setText("￥" +price);
        // Joining with "" turns an int such as 3 into the text "3". Passing the int itself to
        // setText would be read as a resource id.
        holder.numView.setText(num+"");

        return convertView;
    }

    static class SignDetailViewHolder {
        private final ImageView image;
        private final TextView nameView;
        private final TextView colorView;
        private final TextView priceView;
        private final Button rebackButton;
        private final TextView numView;

        public SignDetailViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.id_product_iv);
            nameView = (TextView) view.findViewById(R.id.id_product_name);
            colorView = (TextView) view.findViewById(R.id.id_product_color);
            priceView = (TextView) view.findViewById(R.id.id_product_price);
            rebackButton = (Button) view.findViewById(R.id.id_reback_btn);
            numView = (TextView) view.findViewById(R.id.id_product_num);
        }

        /**
         * Returns the holder kept as the view's tag, or builds one by looking up the six views.
         */
        public static SignDetailViewHolder from(View view) {
            SignDetailViewHolder holder = (SignDetailViewHolder) view.getTag();
            if (holder == null) {
                holder = new SignDetailViewHolder(view);
            }
            return holder;
        }
    }
}
