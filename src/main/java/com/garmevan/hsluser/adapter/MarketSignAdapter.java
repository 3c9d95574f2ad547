/*
 * Builds each order row by filling a products layout with views made by SignDetailAdapter, summing
 * item quantities, and showing the label from statusText. The products area opens
 * SignDetailActivity with the order's id and status. Two buttons depend on status. One shows for 2
 * or 4 and goes to the listener's onItemClick. The other shows for 0 or 2: status 0 goes to
 * onItemAction, and status 2 confirms receipt with a PUT request. A successful confirmation sets
 * the order's status to 4 in place and redraws, so the row moves on with no reload.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.SignDetailActivity;
import com.garmevan.hsluser.bean.MarketSignBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The shop orders of a list, one row an order: its products, status and total. A tap on the
 * products opens the order's detail; 查看物流 (a sent order) tells the listener's onItemClick; the
 * row's button pays an unpaid order through the listener's onItemAction, or confirms that a sent
 * order has arrived.
 */
public class MarketSignAdapter extends BaseAdapter {
    /**
     * Set through setOnSignItemActionListener and called by the row buttons.
     */
    private OnSignItemActionListener listener;

    /** Told of a row's taps; the pay button's onItemAction reaches onPayClick unless overridden. */
    public abstract static class OnSignItemActionListener {
        /** 查看物流 of the row at this position. */
        public abstract void onItemClick(int position);

        /** The button of an order: its id, status (0 = unpaid) and total. */
        public void onItemAction(int orderId, int status, String totalPrice) {
            onPayClick(orderId, status, totalPrice);
        }

        public void onPayClick(int orderId, int status, String totalPrice) {
        }
    }

    public MarketSignAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    public void setOnSignItemActionListener(OnSignItemActionListener listener) {
        this.listener = listener;
    }

    public void setData(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_market_sign, parent, false);
        }
        final MarketSignBean.MarketSignMessage.SignStore store =
                (MarketSignBean.MarketSignMessage.SignStore) dataList.get(position);
        // Captured as final, so the click handlers below see the status this row was bound with.
        final int status = store.getStatus();
        ((TextView) convertView.findViewById(R.id.id_sign_num)).setText("订单号：" + store.getOrderNo());
        ((TextView) convertView.findViewById(R.id.id_sign_status)).setText(statusText(status));

        // Product rows are built by hand, so a recycled row is emptied first to avoid showing
        // another order's products.
        LinearLayout products = (LinearLayout) convertView.findViewById(R.id.id_layout_products);
        products.removeAllViews();
        // The nested adapter only produces views here; passing null as convertView makes it build
        // a fresh view for each product.
        SignDetailAdapter productAdapter = new SignDetailAdapter(mContext, store.getList());
        int count = 0;
        for (int i = 0; i < productAdapter.getCount(); i++) {
            products.addView(productAdapter.getView(i, null, products));
            // Sums quantities, not product lines; for example, two products with num 2 and 3 give
            // a count of 5. The same index reads store.getList(), so the nested adapter's count
            // has to match that list's size.
            count += store.getList().get(i).getNum();
        }
        ((TextView) convertView.findViewById(R.id.id_total_price))
                .setText("共" + count + "件商品  合计：￥" + store.getTotalPrice());
        // Only the products area opens the detail; the buttons have their own handlers.
        products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SignDetailActivity.class);
                // The extras are keyed signId and status, and the detail screen must read the same
                // keys.
                intent.putExtra("signId", store.getId());
                intent.putExtra("status", status);
                mContext.startActivity(intent);
            }
        });

        Button deliverButton = (Button) convertView.findViewById(R.id.id_deliver_btn);
        // Shown for orders with status 2 or 4.
        deliverButton.setVisibility(status == 2 || status == 4 ? View.VISIBLE : View.GONE);
        deliverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        Button actionButton = (Button) convertView.findViewById(R.id.id_action_btn);
        // Status 0 and status 2 share this button with different labels and actions; for any other
        // status it is hidden.
        actionButton.setVisibility(status == 0 || status == 2 ? View.VISIBLE : View.GONE);
        actionButton.setText(status == 0 ? "去付款" : "确认收货");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is the value captured at bind. After a confirmation, the redraw rebinds
                // the row with status 4, which hides this button.
                if (status == 0) {
                    listener.onItemAction(store.getId(), status, store.getTotalPrice());
                } else {
                    confirmReceipt(store);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps an order status to its label. Status 3 and any other value not listed give an empty
     * label.
     */
    private static String statusText(int status) {
        switch (status) {
            case 0:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "待收货";
            case 4:
                return "待评价";
            default:
                return "";
        }
    }

    /** The goods have arrived: the order moves on to be evaluated. */
    private void confirmReceipt(final MarketSignBean.MarketSignMessage.SignStore store) {
        // The order id is carried in the request path, and an empty map is sent as parameters.
        String url = "https://app.shop.example/goodsOrders/" + store.getId() + "/receipt";
        HttpClient.put(url, true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                onError("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                // Only code 0 counts as success; any other code shows the server's message and
                // leaves the status unchanged.
                if (bean.getCode() != 0) {
                    onError(bean.getMessage());
                    return;
                }
                // Updates the bean in place. The list holds this same object, so the redraw shows
                // the new status without fetching again.
                store.setStatus(4);
                notifyDataSetChanged();
                Toast.makeText(mContext, "确认收货成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
