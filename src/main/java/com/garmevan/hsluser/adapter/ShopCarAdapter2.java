/*
 * Shows a shopping cart grouped by shop: each outer row holds a MySwipeMenuListView whose own
 * ShopCarAdapter lists that shop's products. getView builds that inner adapter and forwards its
 * check, color and quantity events to the listeners set here. It adds shop context where needed:
 * the shop position for checks and item clicks, and the cart entry id for swipe deletes. editMode
 * and the checked-state map go to every inner adapter, while openMenus links the rows so opening
 * one swipe menu closes the others. Any listener may be left null, and its events are then
 * dropped.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.swipeview.MenuCreator;
import com.garmevan.hsluser.swipeview.MySwipeMenuListView;
import com.garmevan.hsluser.swipeview.SwipeMenu;
import com.garmevan.hsluser.swipeview.SwipeMenuItemFactory;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarAdapter2 extends BaseAdapter {
    private DeleteListener deleteListener;
    private QuantityListener quantityListener;
    private ItemClickListener itemClickListener;
    private CheckedListener checkedListener;

    /**
     * Copied into each inner adapter on every getView, so the redraw in setEditMode is what brings
     * a new mode to rows already on screen.
     */
    private boolean editMode = false;
    /**
     * The same map object is handed to every shop's inner adapter, and setData replaces it
     * together with the list.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Collects every inner list view this adapter has bound. An entry is added only if contains
     * finds no match, so a recycled view is not listed twice.
     */
    private List<MySwipeMenuListView> openMenus = new ArrayList<>();

    public ShopCarAdapter2(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * 设置侧滑菜单
     *
     * @param listView
     */
    private void setupSwipeMenu(final MySwipeMenuListView listView) {
        // Each row's menu gets one item titled 删除, built by SwipeMenuItemFactory with the white
        // color resource, a width of 60dp converted to pixels and a fixed solid background color.
        listView.setMenuCreator(new MenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(SwipeMenuItemFactory.createItem(mContext, 0, "删除", 15, mContext.getResources().getColor(R.color.color_white), ViewUtil.dp2px(60), new ColorDrawable(Color.rgb(0xE3, 0x09, 0x20))));
            }
        });
    }

    public void setCheckedListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setQuantityListener(QuantityListener quantityListener) {
        this.quantityListener = quantityListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both the list and the checked-state map are swapped before the single redraw, so rows never
     * bind the new list against the old map.
     */
    public void setData(List dataList, Map<String, Boolean> checkedStates) {
        this.dataList = dataList;
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car_shop, parent, false);
        }
        final ShopCarViewHolder holder = ShopCarViewHolder.from(convertView);

        //添加侧滑菜单集合
        if (!openMenus.contains(holder.listView)) {
            openMenus.add(holder.listView);
        }

        // Each outer row is one shop, and its products feed a ShopCarAdapter made fresh on every
        // getView. Because of that, the listeners below always capture this row's position and
        // products.
        ShopCarBean.ProductMessage.ItemShop shop = (ShopCarBean.ProductMessage.ItemShop) dataList.get(position);
        //商家UserID
        int shopUserId = shop.getShopUserId();
        final List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> products = shop.getList();

        final ShopCarAdapter adapter = new ShopCarAdapter(mContext, products);
        adapter.setCheckListener(new ShopCarAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int childPosition, int productId, CheckBox view) {
                if (checkedListener != null) {
                    // Puts this shop row's position in front of the position and id reported by the
                    // inner adapter.
                    checkedListener.onChecked(position, childPosition, productId, view);
                }
            }
        });
        adapter.setActionListener(new ShopCarAdapter.OnShopCarActionListener() {
            @Override
            public void onSelectColor(int productId, int goodsId) {
                if (quantityListener != null) {
                    quantityListener.onSelectColor(productId, goodsId);
                }
            }

            @Override
            public void onQuantityChanged(int productId, int quantity, EditText view) {
                if (quantityListener != null) {
                    quantityListener.onQuantityChanged(productId, quantity, view);
                }
            }
        });
        adapter.setEditMode(editMode);
        // The inner adapter gets the shared checked-state map and this shop's user id along with
        // its products.
        adapter.setData(products, checkedStates, shopUserId);

        holder.listView.setAdapter(adapter);
        holder.listView.setOnMenuItemClickListener(new MySwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int index, SwipeMenu menu, int type) {
                // index is the row inside this shop's list, so the product is looked up in this
                // shop's products. The delete listener gets that product's getId, not its
                // position.
                ShopCarBean.ProductMessage.ItemShop.ItemProduct itemProduct = products.get(index);
                final int shopCarId = itemProduct.getId();
                if (deleteListener != null) {
                    deleteListener.onDelete(shopCarId);
                }
                return false;
            }
        });
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, i);
            }
        });
        holder.listView.setOnMenuStateChangeListener(new MySwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // 侧拉菜单关闭其他菜单
                for (int i = 0; i < openMenus.size(); i++) {
                    MySwipeMenuListView listView = openMenus.get(i);
                    if (holder.listView != listView) {
                        listView.closeMenu();
                    }
                }
            }

            @Override
            public void onMenuClose(int position) {

            }
        });
        // The menu creator is attached again on each getView, after the listeners.
        setupSwipeMenu(holder.listView);
        return convertView;
    }

    static class ShopCarViewHolder {
        private final MySwipeMenuListView listView;

        public ShopCarViewHolder(View view) {
            listView = (MySwipeMenuListView) view.findViewById(R.id.id_product_listview);
        }

        /**
         * Returns the holder stored as the view's tag when there is one; otherwise it builds a new
         * one by looking up the product list view.
         */
        public static ShopCarViewHolder from(View view) {
            ShopCarViewHolder holder = (ShopCarViewHolder) view.getTag();
            if (holder == null) {
                holder = new ShopCarViewHolder(view);
            }
            return holder;
        }
    }

    public interface CheckedListener {
        /**
         * The shop position comes first, followed by the product position, the product id and the
         * checkbox, all passed on from the inner adapter.
         */
        void onChecked(int parentPosition, int childPosition, int productId, CheckBox view);
    }

    /**
     * 商品数量编辑监听器
     */
    public interface QuantityListener {
        void onSelectColor(int productId, int goodsId);//选择规格颜色

        void onQuantityChanged(int productId, int quantity, EditText view);//商品数量变动
    }

    /**
     * 删除数据监听器
     */
    public interface DeleteListener {
        /**
         * shopCarId is the getId value of the product entry whose swipe menu was tapped.
         */
        void onDelete(int shopCarId);
    }

    /**
     * 点击item监听器
     */
    public interface ItemClickListener {
        void onItemClick(int position, int index);
    }

}
