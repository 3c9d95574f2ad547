/*
 * Shows the user's delivery addresses and lets them add, edit, delete or mark one as the default.
 * One list field is both filled by loadAddresses and handed to the adapter. Each time the screen
 * resumes, the list is fetched again. Adapter callbacks route row actions to setDefaultAddress,
 * deleteAddress or openAddressEditor. A successful set-default or delete reloads the list, and
 * refreshEmptyState then switches between the list and the empty placeholder. initData uses the
 * ListView that initViews looks up, so initViews has to run first.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ReceiveAddressAdapter;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.ResultCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//收获地址 列表
public class ReceiveAddressActivity extends BaseActivity {
    private ImageView backIcon;
    private TextView titleText;

    private ListView addressList;
    private Button addButton;//添加地址按钮

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;

    private ReceiveAddressAdapter adapter;
    /**
     * Raw list shared with the adapter; loadAddresses replaces its contents in place rather than
     * assigning a new list.
     */
    private List addresses = new ArrayList();

    private RelativeLayout topLeftLayout;
    /**
     * One listener serves both the top-left back area and the add button, dispatching on the
     * clicked view's id; other ids are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_add_address_btn://添加地址
                    openAddressEditor(true, null);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_receive_address;
    }

    /**
     * For a new address pass true with a null address; for editing pass false with the tapped
     * item, which AddAddressActivity receives under the extras "isAdd" and "address".
     */
    private void openAddressEditor(boolean isAdd, ReceiveAddressBean.ItemReceiveAddress address) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("address", address);
        startActivity(intent);
    }

    //设置默认收获地址
    private void setDefaultAddress(int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);//地址id
        map.put("isDefault", 1);//设置成默认
        // Sends the address id with isDefault set to 1; on code 0 the whole list is reloaded so
        // every row's default mark reflects the server, otherwise the server's message is shown,
        // and an unparseable response is silently ignored.
        HttpClient.submit("https://app.example/address", true, map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=修改默认收货地址=-=-", result);
                SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        showToast("修改成功!");
                        loadAddresses();
                    } else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    //根据收货地址id删除
    private void deleteAddress(int id) {
        // The id goes into the URL path and the parameter map is empty; the response handling
        // mirrors setDefaultAddress, including the reload on code 0.
        HttpClient.delete("https://app.example/address/" + id, true, new HashMap(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=删除收货地址-=-", result);
                SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                if (bean == null)
                    return;
                int code = bean.getCode();
                String message = bean.getMessage();
                if (code == 0) {
                    showToast("删除成功!");
                    loadAddresses();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    //加载收货地址
    private void loadAddresses() {
        // On code 0 the shared list is cleared and refilled from the response, then
        // refreshEmptyState updates the view; server errors and exceptions go through showMessage
        // instead of showToast.
        HttpClient.fetch("https://app.example/address", true, new HashMap(), new ResultCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("-=-=获取收货地址-=-=", result);
                ReceiveAddressBean bean = JsonUtil.fromJson(result, ReceiveAddressBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String message = bean.getMessage();
                    if (code == 0) {
                        List<ReceiveAddressBean.ItemReceiveAddress> addressList = bean.getData();
                        addresses.clear();
                        addresses.addAll(addressList);
                        refreshEmptyState();
                    } else {
                        showMessage(message);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }
        });
    }

    //刷新空列表状态
    private void refreshEmptyState() {
        // For example, deleting the only address triggers a reload that returns zero items, so the
        // placeholder becomes visible; with one or more items it is hidden.
        if (addresses == null || addresses.size() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            emptyLayout.setVisibility(View.GONE);
        // The adapter only exists after initData, so this guard covers a refresh that arrives
        // before it is created.
        if (adapter != null)
            adapter.setData(addresses);
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);

        addressList = findView(R.id.id_address_listview);
        addButton = findView(R.id.id_add_address_btn);

        // The empty placeholder views are filled with address-specific text and image here.
        emptyLayout = findView(R.id.id_layout_no_oreder);
        emptyImage = findView(R.id.id_no_data_iv);
        emptyText = findView(R.id.id_no_data_tv);
        warningText = findView(R.id.id_waring_tv);

        emptyImage.setImageResource(R.drawable.ic_no_address);
        emptyText.setText("暂无收获地址");
        warningText.setText("快去添加收货地址吧~");

        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("收货地址");
    }

    @Override
    protected void initData() {
        // The adapter is built on the same list that loadAddresses refills, and it needs
        // addressList from initViews to attach to.
        adapter = new ReceiveAddressAdapter(context, addresses);
        adapter.setDefaultCheckListener(new ReceiveAddressAdapter.OnDefaultCheckListener() {
            @Override
            public void onDefaultChecked(int id) {
                setDefaultAddress(id);//设置默认
            }
        });
        adapter.setActionListener(new ReceiveAddressAdapter.OnAddressActionListener() {
            @Override
            public void onRemoveAddress(int id) {
                deleteAddress(id);//删除地址
            }

            @Override
            public void onModifyAddress(ReceiveAddressBean.ItemReceiveAddress address) {
                openAddressEditor(false, address);//修改地址
            }
        });
        addressList.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }

    /**
     * Reloading here covers the first display and also returning from AddAddressActivity, so an
     * added or edited address appears without manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadAddresses();//加载收货地址
    }
}
