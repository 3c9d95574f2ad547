/*
 * initData fetches the product by its id. On code 0, showProduct fills the header views, folds the
 * price entries into the shared spec bean, places the description fragment and reveals the add
 * button. The button opens SpecDialog over spec. Its confirm callback requires a colour and a
 * specification, closes the dialog and posts the choice to the cart. Errors only produce toasts.
 */
package com.garmevan.hsluser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ProductDetailBean;
import com.garmevan.hsluser.bean.ShowProductMessageBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.dialog.SpecDialog;
import com.garmevan.hsluser.fragment.WebFragment;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.ImageLoader;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product (extra productId, a number or its text): picture, name, price and its description in
 * a WebFragment; "加入购物车" chooses a colour, a specification and a count and puts them in the cart.
 */
public class ProductDetailActivity extends BaseActivity {
    private ImageView productImage;
    private TextView nameText;
    private TextView priceText;
    /**
     * Made visible in showProduct once spec has been filled.
     */
    private View addButton;
    /**
     * One bean per screen, filled by showProduct and handed to SpecDialog on each click; it holds
     * the choices the dialog offers.
     */
    private final ShowProductMessageBean spec = new ShowProductMessageBean();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("商品详情");
        productImage = findView(R.id.id_product_iv);
        nameText = findView(R.id.id_product_name);
        priceText = findView(R.id.id_product_price);
        addButton = findView(R.id.id_add_shop_car);
    }

    @Override
    protected void initData() {
        // Read with get rather than a typed getter, so either a number or its text works. Its
        // string form is appended to the path, e.g. 12 gives goods/12.
        Object productId = getIntent().getExtras().get("productId");
        HttpClient.get("https://api.shop.example/goods/" + productId, true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                ProductDetailBean bean = JsonUtil.fromJson(response, ProductDetailBean.class);
                // A null bean shows nothing; a bean with a nonzero code shows the server's
                // message.
                if (bean != null && bean.getCode() == 0) {
                    showProduct(bean.getData());
                } else if (bean != null) {
                    showToast(bean.getMessage());
                }
            }
        });
    }

    private void showProduct(ProductDetailBean.ProductDetail product) {
        ImageLoader.load(context, product.getImageUrl(), productImage);
        nameText.setText(product.getName());
        priceText.setText(ViewUtil.formatPrice(product.getPrice()));
        spec.setImageUrl(product.getImageUrl());
        spec.setPrice(product.getPrice());
        List<String> colors = new ArrayList<>();
        List<String> types = new ArrayList<>();
        int stock = 0;
        // Each entry is one colour and specification pair with its own stock. Colours and
        // specifications are each kept once, in first-seen order, and stock is their sum. For
        // example, entries (red,S,2), (red,M,3) and (blue,S,1) give colours [red, blue], types [S,
        // M] and a total of 6.
        for (ProductDetailBean.ProductDetail.PricesBean price : product.getPrices()) {
            if (!colors.contains(price.getColor())) {
                colors.add(price.getColor());
            }
            if (!types.contains(price.getSpecification())) {
                types.add(price.getSpecification());
            }
            stock += price.getNum();
            // Overwritten on each pass, so spec ends with the goodsId of the last entry. With no
            // entries it is never set, both lists stay empty and the stock is 0.
            spec.setGoodsId(price.getGoodsId());
        }
        spec.setColorList(colors);
        spec.setTypeList(types);
        spec.setTotalNum(stock);
        WebFragment description = new WebFragment();
        Bundle arguments = new Bundle();
        arguments.putString("description", product.getDescription());
        description.setArguments(arguments);
        // replace rather than add, so a repeated load leaves a single description fragment in the
        // frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_product_description, description)
                .commitAllowingStateLoss();
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener is registered on the SpecDialog class itself, after each
                // show.
                SpecDialog.show(activity, spec, addButton, true);
                SpecDialog.setOnConfirmListener(new SpecDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int quantity, String color, String specification, String price, int goodsPriceId) {
                        // If either choice is empty, the dialog stays open with a prompt; the
                        // price and goodsPriceId from the dialog are not used here.
                        if (TextUtils.isEmpty(color) || TextUtils.isEmpty(specification)) {
                            showToast("请选择参数!");
                            return;
                        }
                        SpecDialog.dismiss();
                        addToCart(quantity, color, specification);
                    }
                });
            }
        });
    }

    private void addToCart(int quantity, String color, String specification) {
        Map<String, Object> params = new HashMap<>();
        // The same productId extra used for the detail request identifies the goods in the cart
        // request.
        params.put("goodsId", getIntent().getExtras().get("productId"));
        params.put("num", quantity);
        params.put("color", color);
        params.put("specification", specification);
        HttpClient.post("https://api.shop.example/goodsItems", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean != null) {
                    // A null bean produces no toast; otherwise success and server errors share
                    // this one toast.
                    showToast(bean.getCode() == 0 ? "已加入购物车" : bean.getMessage());
                }
            }
        });
    }
}
