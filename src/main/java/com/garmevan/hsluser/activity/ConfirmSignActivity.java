package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.util.ViewUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * The order confirmation that the cart's check-out opens: the chosen items (extra productList, by
 * shop) and their total (totalPrice).
 */
public class ConfirmSignActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_sign;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("确认订单");
        StringBuilder goods = new StringBuilder();
        for (ShopCarBean.ProductMessage.ItemShop shop
                : (List<ShopCarBean.ProductMessage.ItemShop>) getIntent().getSerializableExtra("productList")) {
            for (ShopCarBean.ProductMessage.ItemShop.ItemProduct item : shop.getList()) {
                goods.append(item.getGoodsName()).append(" x").append(item.getNum()).append('\n');
            }
        }
        ((TextView) findView(R.id.id_confirm_goods)).setText(goods.toString().trim());
        ((TextView) findView(R.id.id_total_price)).setText(
                ViewUtil.formatPrice((BigDecimal) getIntent().getSerializableExtra("totalPrice")));
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
