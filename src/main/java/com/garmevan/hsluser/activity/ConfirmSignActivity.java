/*
 * Builds and submits an order from cart items passed in as extras. On open it lists each chosen
 * item and shows the passed total. The address is picked in SelectAddressActivity and comes back
 * through onActivityResult. Submitting requires an address and posts the address id with the cart
 * item ids. On success it opens SelectPayMethodActivity with the server's order id and total, then
 * returns RESULT_OK and closes.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.ShopCarBean;
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order confirmation that the cart's check-out opens: the chosen items (extra productList, by
 * shop) and their total (totalPrice), and the address they go to, picked with
 * SelectAddressActivity. Submitting makes the order (the items leave the cart) and opens its
 * payment; the cart is told with RESULT_OK.
 */
public class ConfirmSignActivity extends BaseActivity {
    /**
     * Items grouped by shop, as the cart passed them; read in initViews for display and again in
     * submit for the item ids.
     */
    private List<ShopCarBean.ProductMessage.ItemShop> shops;
    /**
     * Null until an address comes back from SelectAddressActivity; submit refuses to run while it
     * is null.
     */
    private ReceiveAddressBean.ItemReceiveAddress address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_sign;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("确认订单");
        // The caller must pass productList; without it shops is null and the loop below throws.
        shops = (List<ShopCarBean.ProductMessage.ItemShop>) getIntent().getSerializableExtra("productList");
        StringBuilder goods = new StringBuilder();
        for (ShopCarBean.ProductMessage.ItemShop shop : shops) {
            for (ShopCarBean.ProductMessage.ItemShop.ItemProduct item : shop.getList()) {
                // One line per item, e.g. a lamp bought twice and a chair bought once give "Lamp
                // x2" and "Chair x1" on separate lines; trim drops the final newline.
                goods.append(item.getGoodsName()).append(" x").append(item.getNum()).append('\n');
            }
        }
        ((TextView) findView(R.id.id_confirm_goods)).setText(goods.toString().trim());
        ((TextView) findView(R.id.id_total_price)).setText(
                ViewUtil.formatPrice((BigDecimal) getIntent().getSerializableExtra("totalPrice")));
        ((TextView) findView(R.id.id_receiver_name)).setText("请选择收货地址");
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(clickListener);
        findView(R.id.id_layout_address).setOnClickListener(clickListener);
        findView(R.id.id_submit_btn).setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three views, told apart by view id; as a field initializer it
     * already exists when onCreate calls initListeners.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_layout_address:
                    // 101 is the request code that onActivityResult checks for the address result.
                    startActivityForResult(new Intent(context, SelectAddressActivity.class), 101);
                    break;
                case R.id.id_submit_btn:
                    submit();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick that carries data updates the address; backing out of the picker
        // keeps the previous address, or null.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            address = (ReceiveAddressBean.ItemReceiveAddress) data.getSerializableExtra("selectAddress");
            ((TextView) findView(R.id.id_receiver_name)).setText(address.getRealName());
            ((TextView) findView(R.id.id_receiver_phone)).setText(address.getPhone());
            ((TextView) findView(R.id.id_receive_address)).setText(address.getProvince() + address.getCity()
                    + address.getArea() + address.getAddress());
        }
    }

    /** Makes the order from the chosen cart items ("1,2,3") and the address. */
    private void submit() {
        if (address == null) {
            showToast("请选择收货地址");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (ShopCarBean.ProductMessage.ItemShop shop : shops) {
            for (ShopCarBean.ProductMessage.ItemShop.ItemProduct item : shop.getList()) {
                // A comma goes before every id except the first: ids 4, 7 and 9 give "4,7,9".
                ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("addressId", address.getId());
        params.put("goodsItemIds", ids.toString());
        HttpClient.post("https://app.shop.example/goodsOrders", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                SignDetailBean bean = JsonUtil.fromJson(result, SignDetailBean.class);
                if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                    return;
                }
                // The id and total come from the server's new order, not from the totalPrice
                // extra.
                startPay(bean.getData().getId(), bean.getData().getTotalPrice());
            }
        });
    }

    private void startPay(int orderId, String totalPrice) {
        Intent intent = new Intent(context, SelectPayMethodActivity.class);
        intent.putExtra("isProduct", true);
        // totalPrice must be a decimal string, or the BigDecimal constructor throws
        // NumberFormatException.
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type", 0);
        // The payment URL carries the stored session id, the order amount and the order id.
        intent.putExtra("payUrl", "https://app.shop.example/pay;jsessionid=" + SpUtil.getString("session_id")
                + "?orderAmount=" + totalPrice + "&ext1=30&ext2=" + orderId);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        // The result is set before finish so the cart receives RESULT_OK; finishing removes this
        // screen, so backing out of payment does not return here.
        setResult(RESULT_OK);
        finish();
    }
}
