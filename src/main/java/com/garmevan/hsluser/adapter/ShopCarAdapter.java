/*
 * Draws the products of one shop's cart as list rows that switch between a display layout and an
 * edit layout with quantity controls and a spec selector. setData supplies the products, the
 * caller's map of checked states and the shop user id that prefixes each map key. getView reads
 * this state and registers the click listeners again on every bind, so each listener captures the
 * current row's product id. Checks, quantity changes and spec selection are only reported to the
 * listeners; the adapter changes neither the list nor the map, and setData must be called again to
 * redraw with new values.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * 购物车中每个item表示的产品数据
 */

public class ShopCarAdapter extends BaseAdapter
{
    /**
     * Prefix of every checkedMap key, so the same product id under different shops maps to
     * different entries.
     */
    private int shopUserId;
    /**
     * Gets checkbox clicks; clicks are ignored while it is null.
     */
    private OnItemCheckListener checkListener;
    /**
     * Gets quantity and spec clicks; those clicks do nothing while it is null.
     */
    private OnShopCarActionListener actionListener;
    private boolean editMode = false;//购物车编辑状态
    /**
     * Checked state belongs to the caller's map and is only read here, keyed by shopUserId + "_" +
     * product id.
     */
    private Map<String, Boolean> checkedMap;
    /**
     * setEditMode clears this, so toggling edit mode redraws rows without reloading images; a row
     * bound to another image still loads it. setData turns it back on.
     */
    private boolean loadImages = true;

    public ShopCarAdapter(Activity context, List dataList)
    {
        super(context, dataList);
    }

    public void setCheckListener(OnItemCheckListener checkListener)
    {
        this.checkListener = checkListener;
    }

    public void setActionListener(OnShopCarActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Must run before the first getView, because checkedMap starts null and getView reads it
     * without a check.
     */
    public void setData(List dataList, Map<String, Boolean> checkedMap, int shopUserId)
    {
        this.dataList = dataList;
        this.checkedMap = checkedMap;
        this.shopUserId = shopUserId;
        loadImages = true;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows in the new mode while keeping the list and the check map.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
        loadImages = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null,
                    false);
        }
        final ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct =
                (ShopCarBean.ProductMessage.ItemShop.ItemProduct) dataList.get(position);
        // id is the product id passed to every callback; goodsId is passed only to onSelectColor.
        final int id = itemProduct.getId();
        final int goodsId = itemProduct.getGoodsId();
        // For example, shop user 2 and product id 15 give the key "2_15". A missing key or false
        // means unchecked.
        Boolean checked = checkedMap.get(shopUserId + "_" + id);
        String goodsName = itemProduct.getGoodsName();
        String goodsImageUrl = itemProduct.getGoodsImageUrl();
        String price = itemProduct.getPrice();
        int num = itemProduct.getNum();
        String color = itemProduct.getColor();
        String specification = itemProduct.getSpecification();
        final ShopCarViewHolder holder = ShopCarViewHolder.getOrCreate(convertView);
        holder.nameView.setText(goodsName);
        // The same price text fills one view in each layout, so it shows in both display and edit
        // mode.
        holder.currentPriceView.setText("￥" + price);
        holder.priceView.setText("￥" + price);
        holder.numView.setText("x" + num);
        // The editable quantity is reset from the bean on every bind, which drops any text typed
        // but not confirmed in a reused row.
        holder.numEditText.setText(num + "");
        holder.colorView.setText("规格参数: " + color + " ; " + specification);
        holder.selectColorView.setText("已选择: " + color + " ; " + specification);
        ViewUtil.setupEditText(holder.numEditText);
        // Loading is skipped only for a row that already shows this product's image.
        if (loadImages || !TextUtils.equals(goodsImageUrl, holder.imageUrl))
        {
            // The url is recorded before loading so the next bind can compare against it, even
            // when the url is empty.
            holder.imageUrl = goodsImageUrl;
            if (!TextUtils.isEmpty(goodsImageUrl))
            {
                ImageLoader.load(mContext, goodsImageUrl, holder.imageView);
            } else
            {
                // An empty url sets a colour resource instead, so a reused row does not keep the
                // previous product's picture.
                holder.imageView.setImageResource(R.color.color_00000000);
            }
        }
        // Strikes through the origin price on every bind.
        holder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        /** 添加点击事件监听 */
        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkListener != null)
                {
                    // The checkbox itself is handed to the listener so it can read or set the
                    // state; the shown state comes from checkedMap only on the next bind.
                    checkListener.onItemChecked(position, id, holder.checkBox);
                }
            }
        });
        // The null test comes first so that a missing map entry is not unboxed into a
        // NullPointerException.
        if (checked != null && checked)
        {
            holder.checkBox.setChecked(true);
        } else
        {
            holder.checkBox.setChecked(false);
        }
        // Edit mode shows the modify layout and hides the product details; display mode does the
        // reverse.
        if (editMode)
        {
            holder.modifyLayout.setVisibility(View.VISIBLE);
            holder.productLayout.setVisibility(View.GONE);
        } else
        {
            holder.modifyLayout.setVisibility(View.GONE);
            holder.productLayout.setVisibility(View.VISIBLE);
        }

        /** 点击 减 */
        holder.minusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    int num;
                    // Empty text counts as 1; text that is not a whole number makes parseInt throw
                    // NumberFormatException.
                    String numString = holder.numEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(numString))
                    {
                        num = 1;
                    } else
                    {
                        num = Integer.parseInt(numString);
                    }
                    // This button never goes below 1: from 3 it reports 2, and from 1 it reports
                    // nothing. The new value is only passed on; this code does not write it into
                    // the field.
                    if (num > 1)
                    {
                        num -= 1;
                        actionListener.onQuantityChanged(id, num, holder.numEditText);
                    }
                }

            }
        });

        /** 点击 加 */
        holder.plusView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    int num;
                    String numString = holder.numEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(numString))
                    {
                        num = 1;
                    } else
                    {
                        num = Integer.parseInt(numString);
                    }
                    // The button is capped at 99999: from 99998 it reports 99999, and from 99999
                    // it reports nothing.
                    if (num < 99999)
                    {
                        num += 1;
                        actionListener.onQuantityChanged(id, num, holder.numEditText);
                    }
                }
            }
        });

        /**处理输入法enter事件*/
        holder.numEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionListener != null)
                {
                    // The typed value is passed on without the 1..99999 bounds the buttons
                    // keep; only empty text becomes 1.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        String numString = holder.numEditText.getText().toString().trim();
                        int num;
                        if (TextUtils.isEmpty(numString))
                        {
                            num = 1;
                        } else
                        {
                            num = Integer.parseInt(numString);
                        }
                        actionListener.onQuantityChanged(id, num, holder.numEditText);
                    }
                }
                // Returning false lets the default editor-action handling run as well.
                return false;
            }
        });

        // Reports which product wants a different spec, together with its goods id.
        holder.selectColorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    actionListener.onSelectColor(id, goodsId);
                }
            }
        });
        return convertView;
    }

    /**
     * 勾选回调
     */
    public interface OnItemCheckListener
    {
        /**
         * productId is the product id from the bean; position is the row index in dataList when
         * the row was bound.
         */
        void onItemChecked(int position, int productId, CheckBox checkBox);
    }

    /**
     * 编辑事件响应
     */
    public interface OnShopCarActionListener
    {
        void onSelectColor(int productId, int goodsId);//选择商品颜色

        /**
         * quantity is the new value worked out by the row, and view is that row's quantity field.
         */
        void onQuantityChanged(int productId, int quantity, EditText view);//修改商品数量
    }


    /**
     * Caches the row's fourteen child views plus the image url the row was last bound to.
     */
    static class ShopCarViewHolder
    {
        public final CheckBox checkBox;
        public final ImageView imageView;
        public final LinearLayout productLayout;
        public final TextView nameView;
        public final TextView colorView;
        public final TextView currentPriceView;
        public final TextView originPriceView;
        public final TextView numView;
        public final LinearLayout modifyLayout;
        public final TextView selectColorView;
        public final TextView minusView;
        public final EditText numEditText;
        public final TextView plusView;
        public final TextView priceView;
        /** The image url this row was last bound to. */
        public String imageUrl;

        public ShopCarViewHolder(View view)
        {
            this.checkBox = (CheckBox) view.findViewById(R.id.id_check_box);
            this.imageView = (ImageView) view.findViewById(R.id.id_product_iv);
            this.productLayout = (LinearLayout) view.findViewById(R.id.id_layout_product_message);
            this.nameView = (TextView) view.findViewById(R.id.id_product_name);
            this.colorView = (TextView) view.findViewById(R.id.id_product_color);
            this.currentPriceView = (TextView) view.findViewById(R.id.id_current_price);
            this.originPriceView = (TextView) view.findViewById(R.id.id_origin_price);
            this.numView = (TextView) view.findViewById(R.id.id_product_num);
            this.modifyLayout = (LinearLayout) view.findViewById(R.id.id_layout_modify);
            this.selectColorView = (TextView) view.findViewById(R.id.id_select_color);
            this.minusView = (TextView) view.findViewById(R.id.id_sub_tv);
            this.numEditText = (EditText) view.findViewById(R.id.id_num_tv);
            this.plusView = (TextView) view.findViewById(R.id.id_add_tv);
            this.priceView = (TextView) view.findViewById(R.id.id_product_price);
        }

        public static ShopCarViewHolder getOrCreate(View convertView)
        {
            // A null tag marks a freshly inflated row; its new holder starts with imageUrl null.
            ShopCarViewHolder holder = (ShopCarViewHolder) convertView.getTag();
            if (holder == null)
            {
                holder = new ShopCarViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
