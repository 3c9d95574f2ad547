/*
 * Lets the user pay an order with Alipay, WeChat Pay or a web payment page, and reports whether
 * payment succeeded back to the activity that launched it. initData reads the order from the
 * launching Intent, fills the method list and starts a once-per-second countdown driven by
 * payHandler. Tapping pay either asks the server for signed payment data through requestPayInfo
 * and hands it to the matching SDK, or opens WebActivity. Alipay results come back as payHandler
 * message 100, WeChat results arrive as EventBus strings in onEventMainThread, and the web page
 * returns through onActivityResult. Each path sets paySuccess before finishWithResult returns it,
 * and the EventBus registration made in initViews is undone in onDestroy.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SelectPayMethodAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.PayMethodBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.WeChatPayBean;
import com.garmevan.hsluser.util.DateUtil;
import com.garmevan.hsluser.util.DialogUtil;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.callback.HttpCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @内容摘要: 选择支付方式界面
 */
public class SelectPayMethodActivity extends BaseActivity {
    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView topCenterText;
    private TextView leftTimeText;
    private ListView payMethodListView;
    private Button payButton;
    private TextView needPayPriceView;
    private TextView contentDescView;
    private LinearLayout timeLayout;
    private List<PayMethodBean> payMethods = new ArrayList<>();
    private SelectPayMethodAdapter payMethodAdapter;
    /**
     * Label of the currently chosen method. initPayMethods seeds it with the first entry and each
     * list click overwrites it; being static, it is shared by every instance of this screen.
     */
    public static String selectedPayMethod;
    /**
     * Decremented by handler message 101; while it is above zero, the top-left button asks for
     * confirmation before leaving.
     */
    private int remainingSeconds;//剩余秒数
    private BigDecimal totalPrice;
    private String intentionOrderId;
    /**
     * Order type from the Intent, -1 when absent, sent to the server as "type". requestPayInfo's
     * parameter of the same name shadows it there, hence this.type.
     */
    private int type;
    private String payUrl;
    private String subject;
    /**
     * -1 means no link, and the parameter is then left out of the request.
     */
    private int linkId;
    private int orderId;//商品订单id
    private String effectIds;
    private boolean isProduct;
    private IWXAPI wxApi;
    private String cancelMessage = "您已取消支付!";
    private String successMessage = "支付成功!";
    /**
     * 102 selects Alipay, 103 WeChat and any other value the web page. The default 102 matches the
     * Alipay entry that starts selected.
     */
    private int payChannel = 102;
    /**
     * Outcome carried by both finishWithResult and jumpToPayResult, so it must be set before
     * either is called.
     */
    private boolean paySuccess = false;

    /**
     * Created as a field on the main thread, so handleMessage runs on the UI thread. 100 carries
     * the Alipay result posted from the worker thread, and 101 is one countdown tick.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://支付宝
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultStatus = (String) map.get("resultStatus");
                    String memo = (String) map.get("memo");
                    handlePayResult(resultStatus, memo);
                    break;
                case 101:
                    // At zero the tick stops: updateCountdown, which posts the next 101, is not
                    // called. From 1 the value drops to 0, 00:00 is shown and one more 101 is
                    // posted, which then does nothing.
                    if (remainingSeconds > 0) {
                        remainingSeconds -- ;
                        updateCountdown();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the server's prepay fields into a PayReq and hands it to the WeChat app. The outcome
     * arrives later as an EventBus string, and null data returns without any feedback.
     */
    private void startWeChatPay(WeChatPayBean.WeChatPay wechatPay) {
        if ( null == wechatPay ) {
            return;
        }
        String appid      = wechatPay.getAppid();
        String nonceStr   = wechatPay.getNonce_str();
        String timeStamp  = wechatPay.getTimestamp();
        String sign       = wechatPay.getSign();
        String partnerId  = wechatPay.getMch_id();
        String prepayId   = wechatPay.getPrepay_id();

        // isWeChatInstalled normally creates and registers wxApi just before the request, so this
        // branch only runs when it is still null.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp(appid); // 微信AppId
        }

        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        // Fixed package value that the WeChat app-pay request expects.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign= sign;
        wxApi.sendReq(request);
    }

    /**
     * @功能描述 : 拉起支付宝支付
     */
    private void startAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts the
        // result map back as message 100.
        Thread alipayThread = new Thread() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(context);
                Map<String, String> result = aliPay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = result;
                payHandler.sendMessage(msg);
                super.run();
            }
        };
        alipayThread.start();
    }

    /**
     * 支付宝结果码:
     * "9000" 订单支付成功
     * "4000" 订单支付失败
     * "6001" 用户中途取消
     */
    private void handlePayResult(String resultStatus, String memo) {
        // For 9000 and 4000, the code takes a product route to MarketSignActivity or shows a toast
        // and finishes; then both fall through to the result page. For example, "4000" with
        // isProduct false shows the failure toast, returns isPaySuccess=false and opens
        // PayDetailActivity with the same flag. Code 6001 and unknown codes return early without a
        // result page; unknown codes show the SDK's memo text.
        String msg;
        switch (resultStatus) {
            case "9000":
                paySuccess = true;
                if (isProduct) {
                    goToMarketSign();
                    break;
                }
                msg = "支付成功";
                showToast(msg);
                finishWithResult();
                break;
            case "6001":
                paySuccess = false;
                onPayCancelled();
                return;
            case "4000":
                paySuccess = false;
                if (isProduct) {
                    goToMarketSignWithError();
                    break;
                }
                msg = "支付失败";
                showToast(msg);
                finishWithResult();
                break;
            default:
                paySuccess = false;
                showToast(memo);
                finishWithResult();
                return;
        }
        jumpToPayResult("支付宝支付");
    }

    /**
     * 跳转到支付结果页
     */
    private void jumpToPayResult(String payMethod) {
        // The argument is stored as the payMethod extra; request failures pass their error text
        // here instead of a method label. The payment time is the current local time as yyyy-MM-dd
        // HH:mm.
        Intent payResultIntent = new Intent(context, PayDetailActivity.class);
        // The deposit subject is replaced by the same longer wording that initData shows in
        // contentDescView.
        if ("支付预付订金".equals(subject)) {
            payResultIntent.putExtra("payFor", "支付订金（不包含设计效果图）");
        } else {
            payResultIntent.putExtra("payFor", subject);
        }
        payResultIntent.putExtra("payMethod", payMethod);
        String payTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm");
        payResultIntent.putExtra("payTime", payTime);
        payResultIntent.putExtra("payMoney", totalPrice);
        payResultIntent.putExtra("isPaySuccess", paySuccess);
        startActivity(payResultIntent);
    }

    /**
     * @功能描述 : 根据支付方式向服务器请求获取支付信息
     * @param type 支付方式，type=0,支付宝客户端支付，type=1，微信支付
     */
    private void requestPayInfo(final int type) {
        // Product orders are keyed by orderIds and other orders by intentionOrderId; effectIds and
        // linkId are added only when present. source carries the chosen method, 0 for Alipay and 1
        // for WeChat, and onSuccess parses the response into a different bean for each.
        Map<String,Object> params = new HashMap<>();
        if (isProduct) {
            params.put("orderIds", orderId);
        } else {
            params.put("intentionOrderId", intentionOrderId);
        }
        if (!TextUtils.isEmpty(effectIds)) {
            params.put("effectIds", effectIds);
        }
        if (linkId!=-1) {
            params.put("linkId", linkId);
        }
        params.put("type", this.type);
        params.put("subject", subject);
        params.put("source", type);
        HttpClient.post("https://api.paydemo.example/aliWxPay", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                jumpToPayResult("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取微信支付信息=-==", result);
                // This type is the final method parameter (0 or 1), not the field.
                if (type==0) {//支付宝
                    SimpleBean simpleBean= JsonUtil.fromJson(result,SimpleBean.class);
                    int code=simpleBean.getCode();
                    String message=simpleBean.getMessage();
                    // Code 0 means success; data then holds the signed order string that payV2
                    // consumes.
                    if(0==code) {
                        String orderInfo = (String) simpleBean.getData();
                        startAliPay(orderInfo);
                        return;
                    }
                    jumpToPayResult(message);
                } else {//微信
                    WeChatPayBean wxChatPayBean = JsonUtil.fromJson(result, WeChatPayBean.class);
                    // If parsing yields null, nothing further happens and the user stays on this
                    // screen.
                    if (null == wxChatPayBean) {
                        return;
                    }
                    int code = wxChatPayBean.getCode();
                    String message = wxChatPayBean.getMessage();
                    if(0 == code) {
                        WeChatPayBean.WeChatPay wechatPay = wxChatPayBean.getData();
                        startWeChatPay(wechatPay);
                        return;
                    }
                    jumpToPayResult(message);
                }
            }
        });
    }

    /**
     * Success route for product orders: toast, open MarketSignActivity, then return the result.
     */
    private void goToMarketSign() {
        showToast(successMessage);
        Intent intent = new Intent(context, MarketSignActivity.class);
        startActivity(intent);
        finishWithResult();
    }

    /**
     * Failure route for product orders; the "from"=pay_error extra tells MarketSignActivity why it
     * was opened.
     */
    private void goToMarketSignWithError() {
        Intent intent = new Intent(context, MarketSignActivity.class);
        intent.putExtra("from", "pay_error");
        startActivity(intent);
        finishWithResult();
    }

    /**
     * 判断是否能够唤起微信支付
     */
    private boolean isWeChatInstalled() {
        // Replaces wxApi with a freshly registered instance, which startWeChatPay then reuses
        // because it is no longer null. Returns true only when WeChat is installed and reports a
        // supported API level at or above the given constant.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean ysWeChatSupportApi = true;
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x22000001) {
            ysWeChatSupportApi = true;
        } else {
            ysWeChatSupportApi = false;
        }
        return ysWeChatSupportApi;
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and finishes with whatever paySuccess
     * currently holds.
     */
    private void confirmExit() {
        DialogUtil.showDialog(context, "确定退出支付？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                finishWithResult();
            }
        });
    }

    /**
     * @功能描述 : 拉起快钱支付
     */
    private void startFastPay() {
        // Request code 105 is matched in onActivityResult.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", payUrl);
        intent.putExtra("title", subject);
        startActivityForResult(intent, 105);
    }

    /**
     * @功能描述 : 更新订单支付安全倒计时
     */
    private void updateCountdown() {
        // Formats the remaining time as mm:ss with zero padding: 754 s gives 12 and 34, shown as
        // "12:34"; 65 s gives "01:05". Each call posts the next 101 one second later, so this
        // method and payHandler form the tick loop.
        int minute = remainingSeconds/60;//剩余分钟数
        int seconds = remainingSeconds%60;//剩余秒数
        String showMinute = "";
        if (minute>9){
            showMinute= minute+ "";
        } else {
            showMinute= "0"+ minute;
        }
        String showSeconds = "";
        if (seconds>9){
            showSeconds = seconds + "";
        } else {
            showSeconds = "0" + seconds;
        }
        leftTimeText.setText(showMinute + ":" + showSeconds);
        payHandler.sendEmptyMessageDelayed(101, 1000);
    }

    private void initPayMethods() {
        // The loop bound of 2 creates two entries, Alipay and WeChat. Entry 0 starts selected
        // (status 1) and seeds selectedPayMethod, in line with payChannel's default of 102.
        for (int i=0; i<2; i++) {
            PayMethodBean payMethod = new PayMethodBean();
            switch (i) {
                case 0: {
                    payMethod.setPayMethodIcon(R.drawable.ic_alipay);
                    payMethod.setSelectStatus(1);
                    payMethod.setPayMethod("支付宝支付");
                    selectedPayMethod = "支付宝支付";
                    break;
                }
                case 1: {
                    payMethod.setPayMethodIcon(R.drawable.ic_wechat);
                    payMethod.setSelectStatus(0);
                    payMethod.setPayMethod("微信支付");
                    break;
                }
                case 2: {
                    payMethod.setPayMethodIcon(R.drawable.ic_fast_pay);
                    payMethod.setSelectStatus(0);
                    payMethod.setPayMethod("快钱支付");
                    break;
                }
            }
            payMethods.add(payMethod);
        }
    }

    /**
     * Shared by Alipay code 6001 and the WeChat cancel event; it finishes without opening the
     * result page.
     */
    private void onPayCancelled() {
        showToast(cancelMessage);
        finishWithResult();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay_method;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so WeChat results reach onEventMainThread
        // only while this screen exists.
        EventBus.getDefault().register(this);
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topCenterText = (TextView) findView(R.id.id_top_center_tv);
        leftTimeText = (TextView) findView(R.id.id_left_time);
        payMethodListView =(ListView) findView(R.id.id_pay_method_listview);
        payButton = (Button) findView(R.id.id_pay_btn);
        needPayPriceView = (TextView) findView(R.id.id_need_pay_price);
        contentDescView = (TextView) findView(R.id.id_content_desc);
        timeLayout = (LinearLayout) findView(R.id.id_layout_time);
        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("在线支付");
    }

    @Override
    protected void initData() {
        // The method list must be filled before the adapter is created from it.
        initPayMethods();
        isProduct = getIntent().getBooleanExtra("isProduct",false);
        App.isProduct = isProduct;
        totalPrice = (BigDecimal) getIntent().getSerializableExtra("totalPrice");
        intentionOrderId = getIntent().getStringExtra("intentionOrderId");
        type = getIntent().getIntExtra("type", -1);
        payUrl = getIntent().getStringExtra("payUrl");
        subject = getIntent().getStringExtra("subject");
        linkId = getIntent().getIntExtra("linkId",-1);
        orderId = getIntent().getIntExtra("orderId",-1);
        effectIds = getIntent().getStringExtra("effectIds");
        // If the totalPrice extra is missing, the concatenation shows "null" as the amount.
        payButton.setText("确认支付 ￥"+ totalPrice);
        needPayPriceView.setText("￥"+ totalPrice);
        payMethodAdapter = new SelectPayMethodAdapter(context, payMethods);
        payMethodListView.setAdapter(payMethodAdapter);
        // Product orders get 30 minutes with the timer shown; other orders get 10 minutes with the
        // timer hidden but still counting down.
        if (isProduct) {
            remainingSeconds = 30 * 60;
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            remainingSeconds = 10 * 60;
            timeLayout.setVisibility(View.GONE);
        }
        // First call shows the starting time and starts the one-second tick loop.
        updateCountdown();
        if ("支付预付订金".equals(subject)) {
            contentDescView.setText("支付订金（不包含设计效果图）");
        } else {
            contentDescView.setText(subject);
        }
    }

    @Override
    protected void setListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        payMethodListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Always returns RESULT_OK; the payment outcome travels in the isPaySuccess extra.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isPaySuccess", paySuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the web page, whatever its resultCode, is recorded as success.
        if (requestCode == 105) {
            paySuccess = true;
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key always asks for confirmation, unlike the top-left button, which skips the
        // dialog once the countdown reaches zero.
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * WXPAY_CANCLE shows the cancel toast and finishes without a result page. WXPAY_ERROR and
     * WXPAY_SUCCESS open the result page with the matching flag and then finish. Any other string
     * is ignored.
     */
    @Subscribe
    public void onEventMainThread(String result) {
        boolean needFinish = false;
        if ("WXPAY_CANCLE".equals(result)) {
            paySuccess = false;
            onPayCancelled();
            return;
        } else if("WXPAY_ERROR".equals(result)){
            needFinish = true;
            paySuccess = false;
        } else if ("WXPAY_SUCCESS".equals(result)) {
            needFinish = true;
            paySuccess = true;
        }
        if (needFinish) {
            jumpToPayResult("微信支付");
            finishWithResult();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position maps to payChannel as 0→102, 1→103 and 2→104; afterwards the adapter is
            // asked to refresh so the list redraws.
            selectedPayMethod = payMethods.get(position).getPayMethod();
            switch (position) {
                case 0: {
                    payChannel = 102;
                    break;
                }
                case 1: {
                    payChannel = 103;
                    break;
                }
                case 2: {
                    payChannel = 104;
                    break;
                }
            }
            payMethodAdapter.refresh();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left: {
                    // Once the countdown has reached zero, the screen closes without asking.
                    if (remainingSeconds > 0) {
                        confirmExit();
                    } else {
                        finishWithResult();
                    }
                    break;
                }
                case R.id.id_pay_btn: {
                    // WeChat is requested only after the install and API-level check; any channel
                    // other than 102 or 103 opens the web page.
                    if (payChannel == 102) {
                        requestPayInfo(0);
                    } else if (payChannel == 103) {
                        if (isWeChatInstalled()) {
                            requestPayInfo(1);
                        } else {
                            showToast("请先安装微信！");
                        }
                    } else {
                        startFastPay();
                    }
                    break;
                }
            }
        }
    };

}
