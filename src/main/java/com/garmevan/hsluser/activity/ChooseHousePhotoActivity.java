/*
 * Shows the effect images offered for each design style, lets the user tick single images or
 * select all, keeps a running price total and starts payment for the ticked images. initData reads
 * the style and order ids from the intent, builds the adapter over photoPrices and starts
 * loadEffectImages, which fills that same list and sets photoCount. Taps on images go through the
 * adapter callback to onEffectImageChecked, while the select-all box goes to selectAll. Both keep
 * selectedBeans, totalPrice, the pay button and the select-all box in step. pay joins the ids of
 * the selected images and opens the payment popup.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PhotoEffectAdapter;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.PhotoPriceBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayHelper;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChooseHousePhotoActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView topCenterText;

    private RecyclerView photoRecyclerView;
    private CheckBox checkAllBox;
    private TextView totalPriceText;
    private Button payButton;

    private PhotoEffectAdapter photoAdapter;

    private String styleCategoryId;
    private String intentionOrderId;
    /**
     * The adapter is built on this exact list, so loading fills it in place and then refreshes
     * instead of replacing it.
     */
    private List<PhotoPriceBean.PhotoPrice> photoPrices = new ArrayList<>();

    /**
     * Images currently ticked, in tick order; pay joins their ids in this order.
     */
    private List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> selectedBeans = new ArrayList<>();

    /**
     * How many selected images count as "all"; set to twice the number of styles on each load.
     */
    private int photoCount;

    /**
     * Kept equal to the sum of the selected images' prices by adding or subtracting on each
     * toggle; BigDecimal keeps decimal prices exact.
     */
    BigDecimal totalPrice = new BigDecimal(0);

    /**
     * Toggles one image: if it is already selected it is removed and its price subtracted,
     * otherwise it is added. For example, ticking prices "100" and "50.5" gives 150.5, and
     * unticking the first leaves 50.5.
     */
    private void onEffectImageChecked(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean vosBean) {
        String price = vosBean.getPrice();
        BigDecimal priceDecimal = new BigDecimal(price);
        if (selectedBeans.contains(vosBean)) {
            selectedBeans.remove(vosBean);
            totalPrice = totalPrice.subtract(priceDecimal);
        } else {
            selectedBeans.add(vosBean);
            totalPrice = totalPrice.add(priceDecimal);
        }
        if (selectedBeans.size() == 0) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
        // The select-all box follows the count: with 3 styles photoCount is 6, so it shows ticked
        // only when all six images are selected.
        if (selectedBeans.size() == photoCount) {
            checkAllBox.setChecked(true);
        } else {
            checkAllBox.setChecked(false);
        }
        totalPriceText.setText("合计：￥" + totalPrice);
    }

    /**
     * Rebuilds the selection from scratch, so the total is reset to zero before any summing and
     * earlier single ticks are discarded.
     */
    private void selectAll(boolean isChecked) {
        totalPrice = new BigDecimal(0);

        if (isChecked) {
            selectedBeans.clear();
            // Only styles offering at least two effect images contribute their first two
            for (int i = 0; i < photoPrices.size(); i++) {
                List<PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean> vosBeanList = photoPrices.get(i).getEffectImageDetailsVos();
                if (vosBeanList != null && vosBeanList.size() >= 2) {
                    selectedBeans.add(vosBeanList.get(0));
                    selectedBeans.add(vosBeanList.get(1));
                }
            }
            // The total is summed again from the new selection rather than adjusted from the old
            // one.
            for (int i = 0; i < selectedBeans.size(); i++) {
                String price = selectedBeans.get(i).getPrice();
                BigDecimal priceDecimal = new BigDecimal(price);
                totalPrice = totalPrice.add(priceDecimal);
            }
            totalPriceText.setText("合计：￥" + totalPrice);
            // As for a single tick, pay is enabled only while at least one image is selected.
            payButton.setEnabled(selectedBeans.size() > 0);
        } else {
            selectedBeans.clear();
            totalPriceText.setText("合计：￥" + totalPrice);
            payButton.setEnabled(false);
        }
        // Both branches pass the same list object to the adapter so its check marks match the new
        // selection.
        photoAdapter.setSelectedList(selectedBeans);
    }

    /**
     * Builds a comma-separated id list with no trailing comma; selected ids 12, 15 and 20 give
     * "12,15,20".
     */
    private void pay() {
        String orderIds = "";
        for (int i = 0; i < selectedBeans.size(); i++) {
            int id = selectedBeans.get(i).getId();
            if (i == selectedBeans.size() - 1) {
                orderIds = orderIds + id;
            } else {
                orderIds = orderIds + id + ",";
            }
        }

        // If the intent carried no order id, the one stored in shared preferences is used.
        if (TextUtils.isEmpty(intentionOrderId)) {
            intentionOrderId = SpUtil.getString("current_intentionorder_id");
        }
        int orderId = Integer.parseInt(intentionOrderId);
        int orderType = -1;
        int serviceType = 2;
        String title = "支付效果图费用";
        PayInfoBean.PayMessage payMessage = new PayInfoBean.PayMessage();
        payMessage.setTitle(title);
        payMessage.setPrice(totalPrice);
        final String cookie_url = "https://app.renovation.example/pay;jsessionid=" + SpUtil.getString("session_id");
        final String pay_url = cookie_url + "?orderAmount=" + totalPrice + "&ext1=" + 1 + "&ext2=" + intentionOrderId;
        final String selectedIds = orderIds;
        // The popup is anchored to the top-left layout and shows the title and total; once a
        // payment type is chosen it closes and PayHelper receives the total, the order id and the
        // joined image ids.
        SharePopup.show(context, topLeftLayout, payMessage, new SharePopup.PayCallback() {
            @Override
            public void onPayTypeSelected(int payType) {
                SharePopup.dismiss();
                PayHelper.getInstance().setSubject("效果图费用");
                PayHelper.getInstance().pay(context, totalPrice, orderId, selectedIds, orderType, serviceType,
                        "支付效果图费用", payType);
            }
        });
    }

    private void loadEffectImages() {
        Map<String, String> params = new HashMap<>();
        // The style filter is sent only when one was passed in; the order id is always put in the
        // parameters.
        if (!TextUtils.isEmpty(styleCategoryId)) {
            params.put("styleCategoryId", styleCategoryId);
        }
        params.put("intentionOrderId", intentionOrderId);

        String url = "https://app.renovation.example/designerProcesses/findEffectImages";
        HttpClient.request(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.log("-=-=获取平面效果图价格--=", json);
                PhotoPriceBean photoPriceBean = JsonUtil.fromJson(json, PhotoPriceBean.class);
                if (photoPriceBean == null) return;
                int code = photoPriceBean.getCode();
                String message = photoPriceBean.getMessage();
                if (code == 0) {
                    // The list is cleared before refilling so a reload does not duplicate styles;
                    // missing data leaves it empty and photoCount at 0.
                    photoPrices.clear();
                    List<PhotoPriceBean.PhotoPrice> data = photoPriceBean.getData();
                    if (data != null && data.size() > 0) {
                        photoPrices.addAll(data);
                    }
                    // Two images per style, matching the two per style that selectAll picks: 4
                    // styles give 8.
                    photoCount = photoPrices.size() * 2;
                    refreshAdapter();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Skips the refresh when the adapter has not been created yet.
     */
    private void refreshAdapter() {
        if (photoAdapter != null) {
            photoAdapter.refreshNormal();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_house_photo;
    }

    @Override
    protected void initViews() {
        topLeftIcon = findView(R.id.id_top_left_iv);
        topLeftLayout = findView(R.id.id_layout_top_left);
        topCenterText = findView(R.id.id_top_center_tv);

        photoRecyclerView = findView(R.id.id_photo_recyclerview);
        checkAllBox = findView(R.id.id_check_all);
        totalPriceText = findView(R.id.id_total_price);
        payButton = findView(R.id.id_pay_btn);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        photoRecyclerView.setLayoutManager(layoutManager);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("选择效果图");
    }

    @Override
    protected void initData() {
        styleCategoryId = getIntent().getStringExtra("style");
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");
        photoAdapter = new PhotoEffectAdapter(context, photoPrices);
        photoAdapter.setOnEffectClickListener(new PhotoEffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(PhotoPriceBean.PhotoPrice.EffectImageDetailsVosBean vosBean) {
                onEffectImageChecked(vosBean);
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);

        loadEffectImages();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        checkAllBox.setOnClickListener(clickListener);
    }

    /**
     * For the select-all box, the click has already flipped its checked state, so isChecked is the
     * state the user just chose.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_check_all:
                    boolean isChecked = checkAllBox.isChecked();
                    selectAll(isChecked);
                    break;
                case R.id.id_pay_btn:
                    pay();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isPaySuccess = data.getBooleanExtra("isPaySuccess", false);
                if (isPaySuccess) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
