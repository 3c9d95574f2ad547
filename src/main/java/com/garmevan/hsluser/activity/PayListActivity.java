/*
 * Lists the payment records of one intention order, with a header row for the payment currently
 * due and a footer holding the total decoration amount. loadPayInfoList fetches the whole list and
 * stores totalPrice, decorationStyleId and linkId. It then shows or hides the header, refills
 * payInfoList, and lets updateListState choose between the list and an empty view. The header's
 * pay button calls loadPayInfo with the stored linkId, and a successful reply opens a popup that
 * hands the chosen pay type to PayHelper. Results returned with request code 100 reload the list,
 * and a successful payment while linkId is 0 also offers the effect-image selection.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.PayListAdapter;
import com.garmevan.hsluser.bean.PayInfoBean;
import com.garmevan.hsluser.bean.PayListBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.PayHelper;
import com.garmevan.hsluser.util.SharePopup;
import com.garmevan.hsluser.util.SpUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayListActivity extends BaseActivity {
    /****控件****/
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView warningText;

    /****变量****/
    private int intentionOrderId;//关联意向金订单
    private int dispatchStatus;//派单状态
    private int decorationStyleId;//装修风格id
    private String totalPrice;//装修总金额
    /**
     * Link id of the payment currently due, taken from the list reply. It stays -1 until a reply
     * contains a due item and keeps its last value when a later reply has none.
     */
    private int linkId = -1;

    /****设配器****/
    private PayListAdapter adapter;

    /****条目View****/
    private View headerView;
    private View footerView;
    private TextView currentTitleText;
    private TextView currentPriceText;
    private LinearLayout totalMoneyLayout;//总装修款布局
    private TextView totalMoneyText;//总装修款
    private Button payButton;

    /****变量****/
    private List<PayListBean.PayMessage.PayInfoResListBean> payInfoList = new ArrayList<>();//支付流水列表

    /****标题栏****/
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void initViews() {
        // Inflated once with a null parent and handed to the adapter only when needed, so the same
        // instances are reused on every reload; the header holds the pay button and the due item's
        // title and price.
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_paylist_header,null,false);
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_list_footer,null,false);
        currentTitleText = (TextView) headerView.findViewById(R.id.id_current_title);
        currentPriceText = (TextView) headerView.findViewById(R.id.id_current_price);
        totalMoneyLayout = (LinearLayout) footerView.findViewById(R.id.id_layout_total_money);
        totalMoneyText = (TextView) footerView.findViewById(R.id.id_total_money);
        payButton = (Button) headerView.findViewById(R.id.id_pay_btn);
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findView(R.id.id_recyclerview);
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyImage = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);
        warningText = (TextView) findView(R.id.id_waring_tv);
        ViewUtil.applyStyle(totalMoneyText);
        // Only pull-down refresh is used, since the list request sends no paging parameters and
        // gets the whole list back.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("");
    }

    @Override
    protected void initData() {
        // Gives -1 when the extra is absent, and that -1 is still sent as the order id in both
        // requests.
        intentionOrderId = getIntent().getIntExtra("intentionOrderId",-1);
        // Only the value 1 selects the no-payment-list empty image; a -1 from a missing extra gets
        // the other image.
        dispatchStatus = getIntent().getIntExtra("dispatchStatus",-1);
        // The adapter is created before the request is sent, so the reply's header and footer
        // calls find it in place.
        adapter = new PayListAdapter(activity,payInfoList);
        recyclerView.setAdapter(adapter);
        loadPayInfoList();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        backLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_pay_btn://支付流水中的支付按钮
                  // Fetches fresh details for the due payment rather than reusing the data already
                  // in the header.
                  loadPayInfo();
                    break;
            }
        }
    };
    /**
     * 刷新监听
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refreshPayList();
        }
    };

    /**
     * 弹出支付窗口
     */
    private void showPayPopup(final PayInfoBean.PayMessage payMessage){
        // These locals come from the pay-info reply and shadow the fields of the same names, so
        // the payment uses the server's order id and link id.
        final int intentionOrderId = payMessage.getIntentionOrderId();
        final String title = payMessage.getTitle();
        final String price = payMessage.getPrice();
        final int linkId = payMessage.getLinkId();
        final String payContent = payMessage.getPayContent();
        final String sessionID = SpUtil.getString("session_id");
        String url = "" + sessionID + "?orderAmount=" + price + ""+ intentionOrderId;
        SharePopup.show(activity, currentPriceText, payMessage,
                new SharePopup.PayCallback() {
                    @Override
                    public void onPayTypeSelected(int payType) {
                        SharePopup.dismissPopup();
                        //调用支付
                        PayHelper.getInstance().setPayContent(payContent);
                        // new BigDecimal throws NumberFormatException if price is not a plain
                        // decimal string, and NullPointerException if it is null.
                        PayHelper.getInstance().pay(activity,new BigDecimal(price),
                                intentionOrderId,"",
                                linkId,1,title,payType);
                    }
                });
    }
    /**
     * 显示当前支付信息
     */
    private void showPayInfo(PayListBean.PayMessage.PayInfo isPayInfoRes) {
        String title = isPayInfoRes.getTitle();//标题
        double proportion = isPayInfoRes.getProportion();
        String price = isPayInfoRes.getPrice();
        // Proportion is a fraction shown as a whole percentage: 0.3 gives 30, and the int cast
        // truncates, so 0.355 gives 35.
        currentTitleText.setText(title + "" + (int) (proportion*100) + "");
        currentPriceText.setText(price);
    }

    /**
     * 刷新支付列表
     */
    private void refreshPayList() {
        loadPayInfoList();
    }

    /**
     * 获取待支付信息
     */
    private void loadPayInfo(){
        Map<String,Object> params = new HashMap<>();
        params.put("intentionOrderId",intentionOrderId);
        // linkId is -1 until a list reply has contained a due item. The pay button sits in
        // headerView, which is attached only after linkId has been set.
        params.put("linkId",linkId);
        HttpClient.request("https://app.decorhome.example/findPayInfo",true,params,new HttpCallback(){

            @Override
            public void onSuccess(String jsonResponse) {
                LogUtil.log("",jsonResponse);
                PayInfoBean payInfoBean = JsonUtil.fromJson(jsonResponse,PayInfoBean.class);
                int code = payInfoBean.getCode();
                String message = payInfoBean.getMessage();
                if(code == 0){
                    PayInfoBean.PayMessage payMessage = payInfoBean.getData();
                    // A success code with no data is treated as nothing to pay yet.
                    if(null != payMessage){
                        showPayPopup(payMessage);
                    }else {
                        showError("暂无支付信息,请稍后再试");
                    }
                }else {
                    showError(message);
                }
            }

            @Override
            public void onError(Exception e) {
                showError("");
            }
        });
    }
    /**
     * 获取支付信息列表
     */
    private void loadPayInfoList() {
        Map<String,Object> params = new HashMap<>();
        params.put("intentionOrderId",intentionOrderId);
        HttpClient.request("https://app.decorhome.example/findPayInfoList",true,params,new HttpCallback(){

            @Override
            public void onSuccess(String jsonResponse) {
                LogUtil.log("",jsonResponse);
                // Stops the refresh indicator before parsing, so it also stops when the reply
                // carries an error code; onError passes false instead of true as the second
                // argument.
                refreshLayout.finish(0,true,true);
                PayListBean payListBean = JsonUtil.fromJson(jsonResponse,PayListBean.class);
                int code = payListBean.getCode();
                String message = payListBean.getMessage();
                if(code == 0){
                    PayListBean.PayMessage payMessage = payListBean.getData();
                    if(null != payMessage){
                        totalPrice = payMessage.getTotalPrice();
                        decorationStyleId = payMessage.getDecorationStyleId();
                        List<PayListBean.PayMessage.PayInfoResListBean> payInfoResList = payMessage.getPayInfoResList();
                        PayListBean.PayMessage.PayInfo isPayInfoRes = payMessage.getIsPayInfoRes();
                        totalMoneyText.setText(totalPrice);
                        if(null != adapter){
                            // A due item turns the header on and records its linkId for the pay
                            // button; without one, the header is turned off and removed.
                            if(null != isPayInfoRes){
                                linkId = isPayInfoRes.getLinkId();
                                adapter.setHeaderView(headerView);//有待支付的显示待支付条目
                                adapter.setShowHeader(true);
                                showPayInfo(isPayInfoRes);
                            }else {
                                adapter.setShowHeader(false);
                                adapter.removeHeaderView();
                            }
                        }
                        // Cleared even when the reply has no list, so rows from an earlier load
                        // never survive a reload.
                        payInfoList.clear();
                        if(null != payInfoResList){
                            payInfoList.addAll(payInfoResList);
                        }
                        // The footer is attached only when there is at least one record.
                        if(null != adapter && null != payInfoResList && payInfoResList.size() > 0){
                            adapter.setFooterView(footerView);
                        }
                        // Runs only when data is present; with a non-zero code or null data, the
                        // previous list stays on screen.
                        updateListState();
                    }

                }else {
                    showError(message);
                }
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finish(0,false,true);
                showError("");
            }
        });
    }

    /**
     * 显示emptyview
     */
    private void updateListState() {
        if(null == payInfoList || payInfoList.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            // dispatchStatus 1 picks the no-payment-list image, and every other value, including
            // the default -1, picks the waiting image.
            if(dispatchStatus != 1){
                emptyImage.setImageResource(R.drawable.ic_waite_assign);
                emptyText.setText("");
            }else {
                emptyImage.setImageResource(R.drawable.ic_no_pay_list);
                emptyText.setText("");
            }
            warningText.setText("");

        }else {
            emptyLayout.setVisibility(View.GONE);
        }
        if(null != adapter){
            // Redraws the rows, header and footer after the changes made above.
            adapter.notifyDataSetChanged();
        }
    }

    private void showEffectDialog(){
        DialogUtil.showConfirmDialog(activity, "", "请确认是否需要效果图?", "",
                "", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        //前往效果图列表
                        openChooseHousePhoto();
                    }
                });
    }

    /**
     * 选择房屋效果图
     */
    private void openChooseHousePhoto() {
        Intent intent = new Intent(activity,ChooseHousePhotoActivity.class);
        // Both values are sent as strings; for example, style id 12 becomes "12", and a missing
        // order id becomes "-1".
        intent.putExtra("style","" + decorationStyleId);
        intent.putExtra("intentionOrderId","" + intentionOrderId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK and a non-null Intent is the only case handled, and the
        // list reloads whether or not the payment succeeded.
        if(requestCode == 100 && resultCode == RESULT_OK && null != data){
            boolean isPaySuccess = data.getBooleanExtra("isPaySuccess",false);
            // linkId here is the value from the last list reply, read before the reload below can
            // replace it.
            if(isPaySuccess && linkId == 0){
                showEffectDialog();
            }
            loadPayInfoList();//刷新支付信息
        }
    }
}
