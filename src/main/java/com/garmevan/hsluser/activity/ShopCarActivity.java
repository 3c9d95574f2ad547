/*
 * Shows the user's cart as shop groups of products, loaded ten rows a page from the server, and
 * lets the user check items, change quantity or spec, delete items and check out. Server rows land
 * in shopList. buildShopList and selectAll derive checkoutShops from it: one entry per shop
 * holding only the checked products. checkedMap and totalPrice track the same selection for the
 * adapter and the bottom bar. A successful change on the server goes through resetCart, which
 * drops the selection and reloads page 1. The bottom button checks out in normal mode and deletes
 * in edit mode, where a batch of deletes reloads the cart once after every delete has answered.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ShopCarAdapter2;
import com.garmevan.hsluser.bean.ProductDetailBean;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.StringCallback;
import com.garmevan.hsluser.dialog.SpecDialog;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarActivity extends BaseActivity {

    private LogoSmartRefreshLayout refreshLayout;
    private ImageView topLeftImage;
    private RelativeLayout topLeftLayout;
    private TextView topCenterText;
    private TextView topRightText;
    private RelativeLayout topRightLayout;
    private CheckBox selectAllCheckBox;
    private TextView totalPriceText;
    private Button goToPayButton;
    private ListView shopCarListView;
    private LinearLayout noOrderLayout;
    private LinearLayout bottomLayout;
    private ShopCarAdapter2 shopCarAdapter;
    /**
     * Shop groups as returned by the server across all loaded pages; the adapter shows this list,
     * and the group and child positions it reports index straight into it.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> shopList = new ArrayList<>();
    /**
     * Filled only in goToPay, with the checkout groups that hold products, and handed to the
     * confirm screen.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> selectedShopList = new ArrayList<>();
    /**
     * Selected products, keyed by shop user id and cart id joined by an underscore, so shop 12
     * with cart 345 gives "12_345". Only presence matters, because unchecking removes the key
     * rather than storing false.
     */
    private Map<String, Boolean> checkedMap = new HashMap<>();
    /**
     * Number of products across all loaded shops, recounted by buildShopList; onChecked ticks
     * select-all when checkedMap reaches this size.
     */
    private int totalProductCount;
    /**
     * Page that loadCartData requests next; onRefresh sets it back to 1 and onLoadMore raises it.
     */
    private int page = 1;
    private int totalPage;
    private boolean pendingRefresh = false;
    /**
     * While true, loadCartData appends the new rows to shopList instead of replacing them; only
     * onRefresh sets it back to false.
     */
    private boolean isLoadingMore = false;
    /**
     * Sum of price times quantity over the checked products, kept as BigDecimal so amounts in
     * cents add and subtract exactly.
     */
    private BigDecimal totalPrice = new BigDecimal(0);
    private boolean isEditMode = false;
    /**
     * Image, price, colors, specs, goods id and stock total that SpecDialog displays; refilled
     * from each product detail response.
     */
    private ShowProductMessageBean showProductMessage = new ShowProductMessageBean();
    /**
     * These two list objects are attached to showProductMessage and refilled in place, so the
     * dialog reads their current content.
     */
    private List<String> colorList = new ArrayList<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * One entry per shop, each carrying the shop id and only the checked products; onChecked
     * reaches an entry with the same group position it uses for shopList.
     */
    List<ShopCarBean.ProductMessage.ItemShop> checkoutShops = new ArrayList<>();
    /**
     * Sum of the num fields across a product's price entries, passed to the dialog as its total.
     */
    private int totalBuyNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void initViews() {
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);

        topLeftImage = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topCenterText = (TextView) findView(R.id.id_top_center_tv);
        topRightText = (TextView) findView(R.id.id_top_right_tv);
        topRightLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        selectAllCheckBox = (CheckBox) findView(R.id.id_select_all);
        totalPriceText = (TextView) findView(R.id.id_total_price);
        goToPayButton = (Button) findView(R.id.id_go_to_pay);

        shopCarListView = (ListView) findView(R.id.shop_car_listview);
        noOrderLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        ImageView emptyImageView = (ImageView) findView(R.id.id_no_data_iv);
        TextView emptyTextView = (TextView) findView(R.id.id_no_data_tv);
        bottomLayout = (LinearLayout) findView(R.id.id_layout_bottom);

        shopCarListView.setDivider(null);
        shopCarListView.setVerticalScrollBarEnabled(false);
        shopCarListView.setSelector(R.color.color_00000000);


        topLeftImage.setImageResource(R.drawable.ic_back);
        topCenterText.setText("购物车");
        topRightText.setText("编辑");
        topRightText.setTextSize(15);

        emptyTextView.setText("暂无商品");
        emptyImageView.setImageResource(R.drawable.ic_no_find_product);
    }

    @Override
    protected void initData() {
        //购物车适配器
        shopCarAdapter = new ShopCarAdapter2(context, shopList);
        // Toggles one product in or out of the selection. It flips the checkedMap key, the product
        // in its shop's checkout list, the row checkbox and the total, then syncs select-all and
        // the bottom button.
        shopCarAdapter.setCheckedListener(new ShopCarAdapter2.CheckedListener() {
            @Override
            public void onChecked(int groupPosition, int childPosition, int cartId, CheckBox checkBox) {
                ShopCarBean.ProductMessage.ItemShop group = shopList.get(groupPosition);
                int shopUserId = group.getShopUserId();
                // Depends on checkoutShops having been built from shopList with one entry per shop
                // in the same order, so groupPosition finds this shop's checkout list.
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> checkoutList = checkoutShops.get(groupPosition).getList();
                ShopCarBean.ProductMessage.ItemShop.ItemProduct child = group.getList().get(childPosition);
                String price = child.getPrice();
                int num = child.getNum();
                BigDecimal childPrice = new BigDecimal(price);
                // The line total is price times quantity, so "19.90" and 3 give 59.70; unchecking
                // subtracts the same product of the same fields.
                BigDecimal childTotalPrice = childPrice.multiply(new BigDecimal(num));
                //判断选中的key是否存在
                Boolean wasChecked = checkedMap.get(shopUserId + "_" + cartId);
                // A missing key counts as unchecked, so the first tap on a product always checks
                // it.
                if (wasChecked != null && wasChecked) {
                    checkoutList.remove(child);
                    checkedMap.remove(shopUserId + "_" + cartId);
                    checkBox.setChecked(false);
                    totalPrice = totalPrice.subtract(childTotalPrice);
                } else {
                    checkoutList.add(child);
                    checkedMap.put(shopUserId + "_" + cartId, true);
                    checkBox.setChecked(true);
                    totalPrice = totalPrice.add(childTotalPrice);
                }

                String totalPriceStr = ViewUtil.formatPrice(totalPrice);
                totalPriceText.setText(totalPriceStr);
                // With two shops of 2 and 3 products loaded, checking the fifth product makes the
                // map size 5 and ticks select-all; unchecking any product clears it again.
                if (checkedMap.size() == totalProductCount) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }

                //判断按钮的显示
                updateBottomButton();

            }
        });
        shopCarAdapter.setQuantityListener(new ShopCarAdapter2.QuantityListener() {
            //修改
            @Override
            public void onSelectColor(int cartId, int goodsId) {
                // Fetches the product detail first; the spec dialog opens only after that response
                // has filled showProductMessage.
                loadProductDetail(cartId, goodsId);
            }

            //输入框输入值变化
            @Override
            public void onQuantityChanged(int cartId, int quantity, EditText editText) {
                // A quantity edit sends only the new num. The empty color and spec and the -1
                // goodsPriceId are left out of the request, while price goes as an empty string.
                updateCartItem(cartId, quantity, "", "", "", -1);
            }
        });
        shopCarAdapter.setDeleteListener(new ShopCarAdapter2.DeleteListener() {
            @Override
            public void onDelete(int id) {
                LogUtil.d("---aa--", String.valueOf(id));
                deleteCartItem(id);
            }
        });
        shopCarAdapter.setItemClickListener(new ShopCarAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                //打开商品详情
                openProductDetail(groupPosition, childPosition);
            }
        });
        shopCarListView.setAdapter(shopCarAdapter);
        // First load of page 1; the adapter is already attached, so the response can hand it data.
        loadCartData();
    }

    /**
     * item点击事件
     */
    private void openProductDetail(int groupPosition, int childPosition) {
        ShopCarBean.ProductMessage.ItemShop shop = shopList.get(groupPosition);
        List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> list = shop.getList();
        ShopCarBean.ProductMessage.ItemShop.ItemProduct product = list.get(childPosition);
        int goodsId = product.getGoodsId();

        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The detail screen receives the goods id, not the cart row id, under the key productId.
        intent.putExtra("productId", goodsId);
        startActivity(intent);
    }


    /**
     * 修改购物车商品
     */
    private void updateCartItem(int cartId, int quantity, String color, String specName, String price, int goodsPriceId) {
        // Builds a partial update. A quantity or goodsPriceId of -1, or an empty color or spec,
        // leaves that field out; id and price are always sent.
        Map<String, Object> map = new HashMap<>();
        map.put("id", cartId);
        if (quantity != -1) {
            map.put("num", quantity);
        }
        if (!TextUtils.isEmpty(color)) {
            map.put("color", color);
        }
        if (!TextUtils.isEmpty(specName)) {
            map.put("specification", specName);
        }
        if (goodsPriceId != -1) {
            map.put("goodsPriceId", goodsPriceId);
        }
        map.put("price", price);
        // On code 0 the cart reloads from the server; any other code toasts the server message,
        // and a reply that does not parse changes nothing.
        HttpClient.put("https://api.shop.example/goodsItems", true, map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d("-=-修改购物车商品参数-==-", json);
                SimpleBean simpleBean = JsonUtil.parse(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    if (code == 0) {
                        showToast("修改成功!");
                        // Reloads from page 1 so prices and quantities come from the server; the
                        // selection is reset, as its total no longer holds.
                        resetCart();
                    } else {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });

    }

    /**
     * 保存商品详情供弹窗使用
     */
    private void bindProductDetail(ProductDetailBean.ProductDetail detailData) {
        if (detailData == null) {
            return;
        }
        String url = detailData.getImageUrl();
        BigDecimal price = detailData.getPrice();
        List<ProductDetailBean.ProductDetail.PricesBean> prices = detailData.getPrices();
        //传给dialog显示
        showProductMessage.setImageUrl(url);
        showProductMessage.setPrice(price);
        //给dialog需要的参数赋值
        fillPriceOptions(prices);
    }

    /**
     * 删除购物车商品
     */
    private void deleteCartItem(Integer id) {
        // Deletes the single cart row the adapter's delete button reported; success clears the
        // selection and reloads page 1.
        HttpClient.delete("https://api.shop.example/goodsItems/" + id, true, new HashMap<>(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d("=-=-删除商品=-=-", json);
                SimpleBean simpleBean = JsonUtil.parse(json, SimpleBean.class);
                if (simpleBean != null) {
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    if (code == 0) {
                        //删除成功,重新载入
                        resetCart();
                    } else {
                        showToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 整理弹窗需要的颜色和规格
     */
    private void fillPriceOptions(List<ProductDetailBean.ProductDetail.PricesBean> prices) {
        // Returns before clearing when there are no price entries, so colorList and typeList keep
        // whatever they held before.
        if (prices == null || prices.size() == 0) {
            return;
        }
        colorList.clear();
        typeList.clear();
        // The same list objects are attached on every call, and the loop below fills them after
        // they are attached.
        showProductMessage.setColorList(colorList);
        showProductMessage.setTypeList(typeList);
        totalBuyNum = 0;
        // Each entry adds its num to the stock total and adds its color and spec once each, in
        // first-seen order. Entries red/S, red/M and blue/S give colors red, blue and specs S, M.
        for (int i = 0; i < prices.size(); i++) {
            ProductDetailBean.ProductDetail.PricesBean pricesBean = prices.get(i);
            String color = pricesBean.getColor();
            int id = pricesBean.getGoodsId();
            int num = pricesBean.getNum();
            totalBuyNum = totalBuyNum + num;
            String specification = pricesBean.getSpecification();
            // Set on every pass, so the goods id of the last entry is the one that stays.
            showProductMessage.setGoodsId(id);
            if (!colorList.contains(color)) {
                colorList.add(color);
            }
            if (!typeList.contains(specification)) {
                typeList.add(specification);
            }
        }
        showProductMessage.setTotalNum(totalBuyNum);
    }

    /**
     * @param shops             选中的要删除的商品
     * @param selectedChildSize 商品数量（用于判断删几次）
     */
    private void deleteShopItems(List<ShopCarBean.ProductMessage.ItemShop> shops, int selectedChildSize) {
        // Fires one DELETE per product in the given shops without waiting between them; the
        // callbacks count replies against selectedChildSize so the cart reloads once for the whole
        // batch.
        for (int i = 0; i < shops.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop group = shops.get(i);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> childList = group.getList();
            if (childList == null || childList.size() == 0) {
                continue;
            }
            for (int j = 0; j < group.getList().size(); j++) {
                //删除该商铺购物车的每一个商品
                ShopCarBean.ProductMessage.ItemShop.ItemProduct product = group.getList().get(j);
                int idValue = product.getId();
                HttpClient.delete("https://api.shop.example/goodsItems/" + idValue, true, new HashMap<>(), new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.d("=-=-删除商品=-=-", json);
                        SimpleBean simpleBean = JsonUtil.parse(json, SimpleBean.class);
                        if (simpleBean != null) {
                            int code = simpleBean.getCode();
                            String msg = simpleBean.getMessage();
                            // Every reply moves the count (a failure through countFailedDelete),
                            // so the reload waits for every delete to answer.
                            if (code == 0) {
                                //删除成功,删除完了所有选择的商品再刷新
                                if (selectedChildSize == 1) {
                                    // A lone delete reloads at once and leaves loadCount
                                    // untouched.
                                    resetCart();
                                } else {
                                    // loadCount starts at 1 and counts replies. For three products
                                    // the first two replies raise it to 2 and then 3; the third
                                    // reply finds 3 not below 3, sets it back to 1 and reloads.
                                    if (loadCount < selectedChildSize) {
                                        LogUtil.d("--abc--", String.valueOf(loadCount));
                                        increaseLoadCount();
                                        LogUtil.d("--abc--", String.valueOf(loadCount));
                                        LogUtil.d("--abc--", String.valueOf(selectedChildSize));
                                    } else {
                                        LogUtil.d("--abc--", String.valueOf(loadCount));
                                        loadCount = 1;
                                        resetCart();
                                    }
                                }
                            } else {
                                showToast(msg);
                                countFailedDelete(selectedChildSize);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast("网络异常，请稍后重试!");
                        countFailedDelete(selectedChildSize);
                    }
                });
            }
        }
    }

    /**
     * A failed delete is answered too: the last answer of the batch reloads the cart and restarts
     * the count, as the last success does.
     */
    private void countFailedDelete(int selectedChildSize) {
        // Shares loadCount with the success path, so a batch that mixes successes and failures
        // still reaches the reset on its last reply. A single failed delete finds 1 not below 1
        // and reloads at once.
        if (loadCount < selectedChildSize) {
            increaseLoadCount();
        } else {
            loadCount = 1;
            resetCart();
        }
    }

    /**
     * 获取商品详情
     */
    private void loadProductDetail(int cartId, int goodsId) {
        // Runs through the StringCallback form of HttpClient.get; network errors and non-zero
        // codes go to showMessage instead of opening the dialog.
        HttpClient.get("https://api.shop.example/goods/" + goodsId, true, new HashMap<>(), new StringCallback() {
            @Override
            public void onError(Exception error) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onResponse(String json) {
                LogUtil.d("=-=-获取商品详情=--=", json);
                ProductDetailBean productDetailBean = JsonUtil.parse(json, ProductDetailBean.class);
                if (productDetailBean != null) {
                    int code = productDetailBean.getCode();
                    String message = productDetailBean.getMessage();
                    if (code == 0) {
                        ProductDetailBean.ProductDetail detailData = productDetailBean.getData();
                        bindProductDetail(detailData);
                        // Order matters: bindProductDetail must fill showProductMessage before
                        // showSpecDialog hands it to the dialog.
                        showSpecDialog(cartId);
                    } else {
                        showMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 弹出规格选择框
     */
    private void showSpecDialog(int cartId) {
        // The dialog is opened and given its listener through static SpecDialog methods, anchored
        // to topLeftLayout; the listener is set right after show.
        SpecDialog.show(context, showProductMessage, topLeftLayout, false);
        SpecDialog.setOnConfirmListener(new SpecDialog.OnConfirmListener() {
            @Override
            public void onConfirm(int quantity, String color, String specification, String price, int goodsPriceId) {
                // Confirming needs both a color and a spec. Quantity goes as -1, so the update
                // changes the variant and price but not num; otherwise the dialog stays open with
                // a toast.
                if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(specification)) {
                    SpecDialog.dismiss();
                    updateCartItem(cartId, -1, color, specification, price, goodsPriceId);
                    return;
                }
                showToast("请选择参数!");
            }
        });
    }

    @Override
    protected void initListeners() {
        // One shared click listener serves all four views and dispatches by view id.
        topLeftLayout.setOnClickListener(onClickListener);
        topRightLayout.setOnClickListener(onClickListener);
        selectAllCheckBox.setOnClickListener(onClickListener);
        goToPayButton.setOnClickListener(onClickListener);

        // Row clicks on the ListView itself do nothing; product taps arrive through the adapter's
        // ItemClickListener instead.
        shopCarListView.setOnItemClickListener(onItemClickListener);

        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_top_right:
                    toggleEditMode();
                    break;
                case R.id.id_select_all:
                    selectAll();
                    break;
                case R.id.id_go_to_pay:
                    goToPay();
                    break;
            }
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout layout) {
            ShopCarActivity.this.onRefresh();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            ShopCarActivity.this.onLoadMore();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the confirm screen started from goToPay. On any return from it,
        // whatever the result code, the selection is dropped and the cart reloads.
        switch (requestCode) {
            case 100:
                //购物车一次性删除完
                resetCart();
                break;
            default:
                break;
        }
    }

    /**
     * 全选按钮点击
     */
    private void selectAll() {
        //清空选中表
        totalPrice = new BigDecimal(0);
        // Starts from an empty selection in both branches, so repeated taps never add the same
        // products twice to the total.
        checkedMap.clear();
        checkoutShops.clear();
        // When onClick runs, the CheckBox has already toggled, so isChecked gives the state the
        // user just chose.
        if (selectAllCheckBox.isChecked()) {
            for (int i = 0; i < shopList.size(); i++) {
                ShopCarBean.ProductMessage.ItemShop group = shopList.get(i);
                if (group == null) {
                    continue;
                }
                int shopUserId = group.getShopUserId();
                String remark = group.getRemark();
                String shopName = group.getShopName();
                // Builds a fresh checkout entry per shop carrying its id, remark and name, with
                // its own copy of the product list.
                ShopCarBean.ProductMessage.ItemShop shop = new ShopCarBean.ProductMessage.ItemShop();
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> children = new ArrayList<>();
                shop.setShopUserId(shopUserId);
                shop.setRemark(remark);
                shop.setShopName(shopName);
                //底部所有点击的商品
                checkoutShops.add(shop);
                // A shop without a product list still gets its checkout entry, with no list set;
                // goToPay skips entries like that.
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> childList = group.getList();
                if (childList == null) {
                    continue;
                }

                //复制一份，避免与原列表共用
                children.addAll(childList);
                shop.setList(children);

                // Every product adds price times num to the total and marks its key as checked, so
                // two products at 10.00 x 2 and 5.50 x 1 give 25.50.
                for (int j = 0; j < childList.size(); j++) {
                    ShopCarBean.ProductMessage.ItemShop.ItemProduct childProduct = childList.get(j);
                    int cartId = childProduct.getId();
                    String price = childProduct.getPrice();
                    int num = childProduct.getNum();
                    BigDecimal childPrice = new BigDecimal(price);
                    BigDecimal childTotalPrice = childPrice.multiply(new BigDecimal(num));
                    totalPrice = totalPrice.add(childTotalPrice);
                    checkedMap.put(shopUserId + "_" + cartId, true);
                }
            }
        } else {
            // Unchecking everything: buildShopList rebuilds checkoutShops against the now empty
            // map, so each shop gets an empty list.
            buildShopList();
        }


        // Shows the freshly summed total, which is zero when everything was unchecked.
        String totalPriceStr = ViewUtil.formatPrice(totalPrice);
        totalPriceText.setText(totalPriceStr);

        //判断按钮的显示
        updateBottomButton();
        //更新界面
        shopCarAdapter.setData(shopList, checkedMap);
    }

    /**
     * 刷新
     */
    private void onRefresh() {
        // Clearing this flag makes the next response replace shopList instead of appending to it.
        isLoadingMore = false;
        //重新加载第一页的数据
        page = 1;
        loadCartData();
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        //加载下一页的数据
        page++;

        // Set before the request so that its response appends the new rows.
        isLoadingMore = true;

        // A further page is requested while the new page number is within totalPage.
        if (totalPage >= page) {
            // With totalPage 3, moving to page 3 still sends a request, while page 4 finishes the
            // layout without fetching anything.
            refreshLayout.setNoMoreData(false);
            loadCartData();
        } else {
            refreshLayout.finish(1, true, true);
        }
    }

    private void goToPay() {
        // In edit mode the bottom button deletes, otherwise it checks out; both work only from the
        // checked products held in checkoutShops.
        if (isEditMode) {
            //删除
            List<String> selectedNames = new ArrayList<>();
            // Counts the checked products across all shops to tell deleteShopItems how many
            // replies to wait for.
            for (int i = 0; i < checkoutShops.size(); i++) {
                ShopCarBean.ProductMessage.ItemShop group = checkoutShops.get(i);
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> list = group.getList();
                if (list == null || list.size() == 0) {
                    continue;
                }
                for (int j = 0; j < group.getList().size(); j++) {
                    ShopCarBean.ProductMessage.ItemShop.ItemProduct childProduct = group.getList().get(j);
                    selectedNames.add(childProduct.getGoodsName());
                }
            }
            deleteShopItems(checkoutShops, selectedNames.size());
        } else {
            //生产订单
            selectedShopList.clear();
            //把有list的存进一个列表
            for (int i = 0; i < checkoutShops.size(); i++) {
                ShopCarBean.ProductMessage.ItemShop group = checkoutShops.get(i);
                List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> list = group.getList();
                if (list == null || list.size() == 0) {
                    continue;
                }
                // Shops with nothing checked are left out of the order.
                selectedShopList.add(group);
            }
            // Passes the chosen shops, the BigDecimal total and the isShopCar flag; request code
            // 100 makes onActivityResult reload the cart when the confirm screen returns.
            Intent intent = new Intent(context, ConfirmSignActivity.class);
            intent.putExtra("productList", (Serializable) selectedShopList);
            intent.putExtra("totalPrice", totalPrice);
            intent.putExtra("isShopCar", true);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        //展示状态
        if (isEditMode) {
            // Labels are set from the old state before the flag flips. Leaving edit mode shows 结算
            // and 编辑, and entering it shows 删除 and 完成.
            goToPayButton.setText("结算");
            topRightText.setText("编辑");
        } else {
            topRightText.setText("完成");
            goToPayButton.setText("删除");
        }

        //切换状态
        isEditMode = !isEditMode;
        // The adapter receives the new mode as well.
        shopCarAdapter.setEditMode(isEditMode);

    }

    /**
     * 更新底部按钮
     */
    private void updateBottomButton() {
        // With nothing checked the label is 结算 even in edit mode; with a selection it follows the
        // mode.
        if (checkedMap.size() != 0) {
            if (isEditMode) {
                goToPayButton.setText("删除");
            } else {
                goToPayButton.setText("结算");
            }
        } else {
            goToPayButton.setText("结算");
        }
    }

    /**
     * 获取购物车数据
     */
    private void loadCartData() {
        // Requests one page of ten shop rows for the current page value; the response replaces or
        // extends shopList according to isLoadingMore.
        Map<String, Object> params = new HashMap<>();
        params.put("rows", 10);
        params.put("page", page);
        HttpClient.get("https://api.shop.example/goodsItems", true, params, new StringCallback() {
            @Override
            public void onError(Exception error) {
                // On a network error both finish calls pass false, and shopList keeps its previous
                // content.
                refreshLayout.finish(0, false, true);
                refreshLayout.finish(1, false, true);
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onResponse(String json) {
                LogUtil.d("-=-=获取购物车商品=-=-", json);
                refreshLayout.finish(0, true, true);
                ShopCarBean shopCarBean = JsonUtil.parse(json, ShopCarBean.class);
                if (shopCarBean != null) {
                    int code = shopCarBean.getCode();
                    String message = shopCarBean.getMessage();
                    if (code == 0) {
                        ShopCarBean.ProductMessage productMessage = shopCarBean.getData();
                        if (productMessage != null) {
                            List<ShopCarBean.ProductMessage.ItemShop> rows = productMessage.getRows();
                            // totalPage from each response picks the last finish argument. An
                            // empty cart that reports totalPage 0 on page 1 takes the true branch,
                            // while page 2 of 2 takes the false branch.
                            totalPage = productMessage.getTotalPage();

                            if (page > totalPage) {
                                refreshLayout.finish(1, true, true);
                            } else {
                                refreshLayout.finish(1, true, false);
                            }

                            if (!isLoadingMore) {
                                shopList.clear();
                            }
                            shopList.addAll(rows);

                            // buildShopList runs before updateEmptyView so the checkout lists and
                            // product count match the new rows before the adapter redraws.
                            buildShopList();
                            updateEmptyView();
                        }
                    } else {
                        showMessage(message);
                    }

                }
            }
        });
    }

    /**
     * 构建购物车数据
     */
    private void buildShopList() {
        // An empty list returns before anything is cleared, so checkoutShops and totalProductCount
        // keep their previous values.
        if (shopList == null || shopList.size() == 0) {
            return;
        }
        checkoutShops.clear();
        // Recounted from scratch on each call: two shops with 2 and 3 products give 5.
        totalProductCount = 0;
        for (int i = 0; i < shopList.size(); i++) {
            ShopCarBean.ProductMessage.ItemShop group = shopList.get(i);
            List<ShopCarBean.ProductMessage.ItemShop.ItemProduct> list = group.getList();
            if (list != null) {
                totalProductCount += list.size();
            }
            int shopUserId = group.getShopUserId();
            ShopCarBean.ProductMessage.ItemShop shop = new ShopCarBean.ProductMessage.ItemShop();
            shop.setShopUserId(shopUserId);
            shop.setList(new ArrayList<ShopCarBean.ProductMessage.ItemShop.ItemProduct>());
            // Products still checked (the list was refreshed or a page added) stay in the checkout.
            for (int j = 0; list != null && j < list.size(); j++) {
                if (checkedMap.containsKey(shopUserId + "_" + list.get(j).getId())) {
                    shop.getList().add(list.get(j));
                }
            }
            // Added for every shop, even one with nothing checked, which keeps checkoutShops in
            // the same order and length as shopList.
            checkoutShops.add(shop);
        }
    }

    /**
     * 更新空列表显示
     */
    private void updateEmptyView() {
        // The adapter gets the latest list and selection before visibility is switched.
        if (shopCarAdapter != null) {
            shopCarAdapter.setData(shopList, checkedMap);
        }

        // An empty cart hides the bottom bar, with its select-all box and pay button, and shows
        // the empty view instead.
        if (shopList == null || shopList.size() == 0) {
            //更新空列表显示
            noOrderLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            //更新空列表显示
            noOrderLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 增加加载计数
     */
    private void increaseLoadCount() {
        loadCount++;
    }

    /**
     * 购物车一次性删除完
     */
    private void resetCart() {
        // Clears every part of the selection, including the select-all box and the displayed
        // total, before reloading.
        checkedMap.clear();
        totalPrice = new BigDecimal(0);
        selectAllCheckBox.setChecked(false);
        String totalPriceStr = ViewUtil.formatPrice(totalPrice);
        totalPriceText.setText(totalPriceStr);
        checkoutShops.clear();

        // Rebuilds checkoutShops from the current shopList with empty lists, so positions still
        // line up until the reload arrives.
        buildShopList();
        updateBottomButton();
        // onRefresh reloads page 1 and leaves load-more mode, so the new rows replace the old
        // ones.
        onRefresh();
    }

    //双计数法，实现全部删除后再统一刷新
    private int loadCount = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back in edit mode only leaves edit mode; otherwise the screen closes as usual.
        if (isEditMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
