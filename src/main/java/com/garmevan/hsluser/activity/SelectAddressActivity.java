/*
 * Shows the user's saved delivery addresses in a list and returns the tapped address to the caller
 * as the "selectAddress" extra with RESULT_OK. The list is fetched from the server into
 * addressList and pushed to SelectAddressAdapter. The "manage" button opens ReceiveAddressActivity
 * with request code 100, and coming back from it triggers a fresh fetch, so any edits made there
 * show up here.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectAddressAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.ReceiveAddressBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:选择收货地址
 */
public class SelectAddressActivity extends BaseActivity {

    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView manageText;
    private RelativeLayout manageLayout;
    private ListView addressListView;
    private SelectAddressAdapter addressAdapter;

    /**
     * Given to the adapter when it is constructed, and cleared and refilled in place on every
     * successful load. Item clicks index into this list, so it must match the rows on screen.
     */
    private List<ReceiveAddressBean.ItemReceiveAddress> addressList = new ArrayList<>();

    /**
     * 获取收货地址
     */
    private void loadAddresses() {
        // On code 0, the data list replaces the contents of addressList and is handed to the
        // adapter. A non-zero code shows the server message. A network error shows a fixed message
        // and leaves the list unchanged.
        HttpClient.request("https://api.mall.example/address", true, new HashMap(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.debug("-=-=获取收货地址-=-=",result);
                ReceiveAddressBean receiveAddressBean = JsonUtil.fromJson(result, ReceiveAddressBean.class);
                if (receiveAddressBean != null) {
                    int code = receiveAddressBean.getCode();
                    String message = receiveAddressBean.getMessage();
                    if (code == 0) {
                        List<ReceiveAddressBean.ItemReceiveAddress> data = receiveAddressBean.getData();
                        addressList.clear();
                        addressList.addAll(data);
                        updateAdapter();
                    } else {
                        showToast(message);
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    /**
     * 更新列表内容
     */
    private void updateAdapter() {
        // Guards the case where the response arrives before initData has assigned the adapter.
        if (addressAdapter != null) {
            addressAdapter.setData(addressList);
        }
    }

    /**
     * 跳转页面到地址管理
     */
    private void openAddressManage() {
        Intent intent = new Intent(context, ReceiveAddressActivity.class);
        // Request code 100 is the value onActivityResult matches to decide whether to reload.
        startActivityForResult(intent, 100);
    }

    /**
     * 控件点击监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left: //返回
                    finish();
                    break;
                case R.id.id_layout_top_right: //地址管理
                    openAddressManage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表点击监听事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps directly onto addressList, so the tapped row's object comes from
            // the same list that was last passed to setData.
            ReceiveAddressBean.ItemReceiveAddress item = addressList.get(position);
            Intent data = new Intent();
            // Passing the item object through putExtra requires its type to be Serializable or
            // Parcelable.
            data.putExtra("selectAddress", item);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    /**
     * 绑定控件
     */
    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        manageText = (TextView) findView(R.id.id_top_right_tv);
        manageLayout = (RelativeLayout) findView(R.id.id_layout_top_right);
        addressListView = (ListView) findView(R.id.id_address_listview);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("选择收货地址");
        manageText.setText("管理");
        manageText.setTextSize(15);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The request starts before the adapter exists; updateAdapter's null check covers a reply
        // that arrives within that gap.
        loadAddresses();
        addressAdapter = new SelectAddressAdapter(context, addressList);
        addressListView.setAdapter(addressAdapter);
    }

    /**
     * 绑定事件
     */
    @Override
    protected void initListener() {
        backLayout.setOnClickListener(clickListener);
        manageLayout.setOnClickListener(clickListener);
        addressListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 页面回调刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 100 whatever the result code is, so a cancelled management screen
        // also triggers a refetch.
        switch (requestCode) {
            case 100:
                loadAddresses(); //更新收货地址
                break;
            default:
                break;
        }
    }
}
