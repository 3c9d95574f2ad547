/*
 * Shows one order fetched by the id in the intent's "signId" extra, and lets the user pay for it,
 * track its delivery or call for help. initData reads the extras, attaches the product adapter and
 * starts an asynchronous GET. It then picks which bottom buttons to show from the "status" extra,
 * without waiting for the response. A successful response goes through bindSignData, which fills
 * the views and stores the delivery fields, order id, total and first product image. The payment
 * and delivery actions read those stored fields later, so until the load finishes they see null
 * values. Calling for help first obtains the call-phone permission, then shows a confirmation
 * dialog, then dials callNumber.
 */
package com.garmevan.hsluser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SignDetailAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SignDetailBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DateUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignDetailActivity extends BaseActivity {


    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView titleView;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiveAddressView;
    private ListView productListView;
    private TextView deliverPriceView;
    private TextView totalPriceView;
    private LinearLayout contactSalerLayout;
    private TextView contactSalerIcon;
    private LinearLayout helpLayout;
    private TextView helpIcon;
    private TextView signNumView;
    private TextView transactionNumView;
    private TextView createTimeView;
    private TextView payTimeView;
    private Button deliverDetailButton;

    private Button confirmButton;
    private LinearLayout bottomLayout;

    /**
     * Defaults to -1 when the extra is absent, and is then sent as the id in the request path.
     */
    private int signId;
    private SignDetailAdapter adapter;
    /**
     * The adapter holds this same list instance, so bindSignData must mutate it in place rather
     * than replace it, or the list view would stop tracking it.
     */
    private List<SignDetailBean.SignMessage.SignProduct> products = new ArrayList<>();
    /**
     * This field and the four delivery fields below stay null until bindSignData runs;
     * openDeliverDetail forwards them as they are.
     */
    private String expressName;
    private String expressType;
    private String expressTel;
    private String expressNumber;
    private String expressStatus;
    private String goodsImageUrl;
    /**
     * Comes only from the intent and is never updated from the response. It drives the button
     * layout and the gate in payOrder.
     */
    private int status;
    private int orderId;
    /**
     * Null until the detail loads; payOrder refuses to start a payment while it is null.
     */
    private String totalPrice;



    @Override
    protected int getLayoutId() {

        return R.layout.activity_sign_detail;
    }

    @Override
    protected void initView() {

        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleView = (TextView) findView(R.id.id_top_center_tv);
        receiverNameView = (TextView) findView(R.id.id_receiver_name);
        receiverPhoneView = (TextView) findView(R.id.id_receiver_phone);
        receiveAddressView = (TextView) findView(R.id.id_receive_address);
        productListView = (ListView) findView(R.id.id_product_listview);
        deliverPriceView = (TextView) findView(R.id.id_deliver_price);
        totalPriceView = (TextView) findView(R.id.id_total_price);
        contactSalerLayout = (LinearLayout) findView(R.id.id_layout_contact_saler);
        contactSalerIcon = (TextView) findView(R.id.id_icon_contact_saler);
        helpLayout = (LinearLayout) findView(R.id.id_layout_help);
        helpIcon = (TextView) findView(R.id.id_icon_help);
        signNumView = (TextView) findView(R.id.id_sign_num);
        transactionNumView = (TextView) findView(R.id.id_transaction_num);
        createTimeView = (TextView) findView(R.id.id_create_time);
        payTimeView = (TextView) findView(R.id.id_pay_time);
        deliverDetailButton = (Button) findView(R.id.id_deliver_detail_btn);
        confirmButton = (Button) findView(R.id.id_confirm_btn);
        bottomLayout = (LinearLayout) findView(R.id.id_bottom_layout);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        App.setTextTypeFace(contactSalerIcon,helpIcon);


        titleView.setText("");

    }

    @Override
    protected void initData() {

        signId = getIntent().getIntExtra("signId",-1);
        status = getIntent().getIntExtra("status",-1);


        adapter = new SignDetailAdapter(activity,products);
        productListView.setAdapter(adapter);


        // The request is asynchronous, so the switch below runs before any data arrives.
        loadSignDetail();

        // Status 0 and 4 show the confirm button, 2 shows the delivery button, and 1 hides the
        // whole bottom bar. Any other value, including the -1 default, leaves the layout as
        // inflated. With status 4 the confirm button is visible, but payOrder only acts on status
        // 0.
        switch (status){
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                deliverDetailButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("");
                break;
            case 1:
                bottomLayout.setVisibility(View.GONE);
                deliverDetailButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                deliverDetailButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                confirmButton.setText("");
                break;
            case 4:
                bottomLayout.setVisibility(View.VISIBLE);
                deliverDetailButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("");
                break;
        }


    }

    @Override
    protected void initListener() {

        topLeftLayout.setOnClickListener(clickListener);
        contactSalerLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        deliverDetailButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        productListView.setOnItemClickListener(itemClickListener);

    }



    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // The position indexes products directly, which holds because the adapter displays
            // this same list.
            SignDetailBean.SignMessage.SignProduct product = products.get(i);
            int goodsId = product.getGoodsId();

            Intent intent =new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId",goodsId);
            startActivity(intent);

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.id_layout_top_left:
                    finish();
                    break;

                case R.id.id_layout_contact_saler:
                case R.id.id_layout_help:
                    // Help and contact both set the number before the permission check, because
                    // both the dialog and the dial read this shared field.
                    callNumber = "";
                    checkCallPermission();
                    break;

                case R.id.id_deliver_detail_btn:

                    openDeliverDetail();
                    break;

                case R.id.id_confirm_btn:

                    payOrder();

                    break;



            }

        }
    };

    /**
     * totalPrice is turned into a BigDecimal for the payment screen, so a non-numeric string would
     * throw NumberFormatException here. The session id is read at tap time from SpUtil.
     */
    private void startPay(int orderId, String totalPrice) {

        String sessionId = SpUtil.getString("session_id");

        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        String payUrl = "https://app.store.example/pay;jsessionid="+sessionId+"?orderAmount=" + totalPrice + "" + orderId;

        intent.putExtra("isProduct", true);
        intent.putExtra("totalPrice", new BigDecimal(totalPrice));
        intent.putExtra("type", 0);
        intent.putExtra("payUrl", payUrl);
        intent.putExtra("subject", "商品在线支付");
        intent.putExtra("orderId", orderId);
        startActivity(intent);


    }


    private void bindSignData(SignDetailBean.SignMessage message) {

        // A null message returns early and keeps whatever an earlier response left in the fields
        // and the list.
        if (message==null)return;

        expressName = message.getExpressName();
        expressType = message.getExpressType();
        expressTel = message.getExpressTel();
        expressNumber = message.getExpressNumber();
        expressStatus = message.getExpressStatus();

        orderId = message.getId();


        String address = message.getAddress();
        String phone = message.getPhone();
        String realName = message.getRealName();
        totalPrice = message.getTotalPrice();
        String orderNo = message.getOrderNo();
        // The raw add time is formatted with the given pattern, for example to "2020-01-31
        // 08:05:00".
        String addTimeText = DateUtil.format(message.getAddTime(), "yyyy-MM-dd HH:mm:ss");

        List<SignDetailBean.SignMessage.SignProduct> list = message.getList();

        receiverNameView.setText(realName);
        receiveAddressView.setText("" + address);
        receiverPhoneView.setText(phone);
        totalPriceView.setText(totalPrice);
        signNumView.setText(orderNo);
        createTimeView.setText(addTimeText);

        // Clearing before addAll keeps a second load from duplicating rows. A null list leaves the
        // table empty.
        products.clear();
        if (list != null) {

            products.addAll(list);

            // Only the first product's image is kept, for the delivery screen. An empty list
            // leaves goodsImageUrl at its previous value.
            if (list.size()>0){
                goodsImageUrl = list.get(0).getGoodsImageUrl();

            }

        }

        if (adapter != null) adapter.notifyDataSetChanged();

    }

    private void payOrder() {

        // The total is known only once the detail has loaded.
        if (status == 0 && totalPrice != null){

            startPay(orderId,totalPrice);
        }


    }

    private void openDeliverDetail() {

        // The five delivery fields are passed even when null, so the delivery screen must accept
        // missing values.
        Intent intent = new Intent(activity, DeliverDetailActivity.class);
        intent.putExtra("expressName",expressName);
        intent.putExtra("expressType",expressType);
        intent.putExtra("expressTel",expressTel);
        intent.putExtra("expressNumber",expressNumber);
        intent.putExtra("expressStatus",expressStatus);

        // The image extra is added only when non-empty, so the receiver sees it as absent rather
        // than blank.
        if (!TextUtils.isEmpty(goodsImageUrl)){
            intent.putExtra("goodImageUrl",goodsImageUrl);
        }
        startActivity(intent);

    }




    private void loadSignDetail(){

        String target = "https://app.store.example/goodsOrders/"+signId;

        Map<String,String> params = new HashMap<>();

        // The params map is empty; the id travels in the path instead.
        HttpClient.get(target, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {

                showErrorToast("");

            }

            @Override
            public void onSuccess(String result) {

                LogUtil.log("",result);

                // If the response cannot be parsed into a bean, nothing happens: no toast and no
                // binding.
                SignDetailBean bean = JsonUtil.fromJson(result,SignDetailBean.class);

                if (bean!=null){

                    int code = bean.getCode();
                    String message = bean.getMessage();

                    // Only code 0 binds data; any other code shows the server's message as an
                    // error.
                    if (code == 0){

                        SignDetailBean.SignMessage data = bean.getData();

                        bindSignData(data);

                    }else{

                        showErrorToast(message);
                    }



                }







            }
        });

    }

    private void showCallDialog() {

        // The first button only closes the dialog; the second closes it and then dials, so the
        // call starts only after explicit confirmation.
        DialogUtil.showDialog(activity, callNumber, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil.dismissDialog();

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil.dismissDialog();
                dialCallNumber();

            }
        });


    }

    private void dialCallNumber() {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly and needs CALL_PHONE, which checkCallPermission
        // makes sure of before this is reached.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("" + callNumber));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            // 100 is the request code used by checkCallPermission. An empty result array, as when
            // the request is interrupted, is ignored, so neither the dialog nor the toast appears.
            case 100:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showCallDialog();
                    } else {
                        showToast("应用已被禁止权限：可在设置-权限管理重新授权!");
                    }
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static, so its value is shared by every instance of this screen and survives it.
     */
    private static String callNumber = "";
    private void checkCallPermission() {
        // Before Android M, permissions are granted at install time, so the dialog is shown at
        // once. From M on, a missing grant triggers a request, and the flow continues in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //直接执行
            showCallDialog();
        } else {

            int checkCallPhonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 100);
            } else {
                showCallDialog();
            }
        }
    }

}
