/*
 * Builds the catalogue list from two parallel lists: categories gives each row's title, and
 * dataList holds, at the same position, the list of that category's sub-categories. Each getView
 * rebuilds the row's flow layout with one cell per sub-category. Each cell opens
 * MarketApartActivity for its sub-category.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.MarketApartActivity;
import com.garmevan.hsluser.bean.ApartBean;
import com.garmevan.hsluser.bean.ApartTitleBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.view.FlowLayout;

import java.util.List;

/**
 * The catalogue: one row per category, its name over its sub-categories (a list of them per
 * row); a sub-category opens its goods in MarketApartActivity.
 */
public class ProductAdapter extends BaseAdapter {
    /**
     * Fixed at construction and read by position, so it must stay as long as dataList and in the
     * same order.
     */
    private final List<ApartTitleBean.ApartTitle> categories;

    public ProductAdapter(Activity context, List<ApartTitleBean.ApartTitle> categories, List dataList) {
        super(context, dataList);
        this.categories = categories;
    }

    /**
     * Replaces only the sub-category lists; the category titles stay as given to the constructor.
     */
    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_market_product, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_category_title)).setText(categories.get(position).getName());
        FlowLayout cells = (FlowLayout) convertView.findViewById(R.id.id_apart_content);
        // A recycled row still holds the cells of another category, so they are removed before the
        // new ones are added.
        cells.removeAllViews();
        // Each element of dataList must itself be a list of ProductApart items.
        for (Object item : (List) dataList.get(position)) {
            final ApartBean.ProductApart apart = (ApartBean.ProductApart) item;
            View cell = LayoutInflater.from(mContext).inflate(R.layout.item_market_apart, cells, false);
            ((TextView) cell.findViewById(R.id.id_apart_name)).setText(apart.getName());
            ImageLoader.load(mContext, apart.getImageUrl(), (ImageView) cell.findViewById(R.id.id_apart_iv));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MarketApartActivity.class);
                    // The sub-category's id and name are passed under "category" and
                    // "categoryName".
                    intent.putExtra("category", apart.getId());
                    intent.putExtra("categoryName", apart.getName());
                    mContext.startActivity(intent);
                }
            });
            cells.addView(cell);
        }
        return convertView;
    }
}
