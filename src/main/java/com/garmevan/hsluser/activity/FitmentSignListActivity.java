/*
 * Lists the user's intention orders from one request made when the screen is created. The signs
 * list is shared with the adapter and filled in place, and an empty result shows the no-order
 * layout. Opening an order saves its id as the current order in SpUtil before showing its detail.
 * The top-right and new-order buttons open the invited tasks and the order-type chooser.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.FitmentSignAdapter;
import com.garmevan.hsluser.bean.FitmentSignBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 装修订单: the user's intention orders. The one opened becomes the current order
 * (current_intentionorder_id) and shows its designer process; 邀请任务 opens the invited tasks, and
 * 新建订单 places a new one.
 */
public class FitmentSignListActivity extends BaseActivity {
    private ListView listView;
    private View emptyLayout;
    /**
     * Shared with the adapter and indexed by item clicks, so it is only changed in place.
     */
    private final List<FitmentSignBean.FitmentSign> signs = new ArrayList<>();
    private FitmentSignAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fitment_sign_list;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("装修订单");
        ((TextView) findView(R.id.id_top_right_tv)).setText("邀请任务");
        ((ImageView) findView(R.id.id_no_data_iv)).setImageResource(R.drawable.ic_no_order);
        ((TextView) findView(R.id.id_no_data_tv)).setText("暂无订单");
        emptyLayout = findView(R.id.id_layout_no_oreder);
        listView = findView(R.id.id_sign_listview);
        adapter = new FitmentSignAdapter(context, signs);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HttpClient.get("https://app.homeservice.example/intentionOrders", true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                FitmentSignBean bean = JsonUtil.fromJson(response, FitmentSignBean.class);
                // An unparsable body is ignored without any message, and the list stays as it was.
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                    return;
                }
                signs.clear();
                // Null data counts as no orders: the list stays cleared and the empty layout
                // shows.
                if (bean.getData() != null) {
                    signs.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
                // The empty layout shows only when no order remains after the update.
                emptyLayout.setVisibility(signs.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.id_layout_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, InviteTaskActivity.class));
            }
        });
        findView(R.id.id_new_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChooseFitmentTypeActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FitmentSignBean.FitmentSign sign = signs.get(position);
                int orderId = sign.getId();
                // Stored as a string, e.g. id 42 is saved as "42", before the detail screen opens.
                SpUtil.putString("current_intentionorder_id", "" + orderId);
                Intent intent = new Intent(context, FitmentSignDetailActivity.class);
                intent.putExtra("intentionOrderId", orderId);
                // isFromList and dispatchStatus also reach FitmentDesignerFragment, because the
                // detail screen passes all its extras to it.
                intent.putExtra("isFromList", true);
                intent.putExtra("dispatchStatus", sign.getDispatchStatus());
                startActivity(intent);
            }
        });
    }
}
