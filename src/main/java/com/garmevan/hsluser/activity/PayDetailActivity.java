/*
 * Shows the outcome of a payment from values passed in the launching Intent and lets the user
 * leave or place a phone call about it. initData copies the payee, time, method, success flag and
 * amount into the views. The close button and the title-bar back area both finish the activity.
 * Tapping the doubt text goes through a CALL_PHONE permission check, then a confirmation dialog,
 * then a direct call. The runtime permission request is answered in onRequestPermissionsResult
 * under request code 100.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.util.DialogUtil;

import java.math.BigDecimal;

public class PayDetailActivity extends BaseActivity {
    /****控件****/
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView forText;
    private TextView statusText;
    private TextView typeText;
    private TextView nameText;
    private TextView remarkText;
    private TextView timeText;
    private TextView moneyText;
    private Button completeButton;
    private TextView doubtText;

    /****变量****/
    private String payFor;//支付给什么
    private String payTime;//支付时间
    private String payMethod;//支付方式
    private boolean isPaySuccess;//是否支付成功
    /**
     * Filled from a Serializable extra, so the amount keeps its BigDecimal precision instead of
     * passing through a double.
     */
    private BigDecimal payMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        forText = (TextView) findView(R.id.id_pay_for);
        statusText = (TextView) findView(R.id.id_pay_status);
        typeText = (TextView) findView(R.id.id_pay_type);
        nameText = (TextView) findView(R.id.id_pay_name);
        remarkText = (TextView) findView(R.id.id_remark_tv);
        timeText = (TextView) findView(R.id.id_pay_time);
        moneyText = (TextView) findView(R.id.id_pay_money);
        completeButton = (Button) findView(R.id.id_complite_btn);
        doubtText = (TextView) findView(R.id.id_doubt_tv);
        titleText.setText("");
        backIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        payFor = getIntent().getStringExtra("payFor");
        payTime = getIntent().getStringExtra("payTime");
        payMethod = getIntent().getStringExtra("payMethod");
        // Defaults to false when the extra is missing, which selects the failure branch below.
        isPaySuccess = getIntent().getBooleanExtra("isPaySuccess",false);
        // The cast is needed because getSerializableExtra returns Serializable; an extra of any
        // other type would throw ClassCastException here.
        payMoney = (BigDecimal) getIntent().getSerializableExtra("payMoney");
        forText.setText(payFor);
        // payFor fills both the recipient text and the name text.
        nameText.setText(payFor);
        timeText.setText(payTime);
        typeText.setText(payMethod);
        if(isPaySuccess){
            statusText.setText("");
        }else {
            statusText.setText("");
        }
        moneyText.setText(payMoney + "");
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        completeButton.setOnClickListener(clickListener);
        doubtText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                // There is no break here, so the close button falls through to the back case and
                // also finishes.
                case R.id.id_complite_btn://关闭
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_doubt_tv:
                    checkCallPermission();
                    break;
            }
        }
    };

    /**
     * 检查拨号权限
     */
    private void checkCallPermission() {
        if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.M) {//API level 低于 23(Android 6.0) 时无需动态申请权限
            showCallDialog();
        } else if (android.support.v4.content.ContextCompat.checkSelfPermission(
                activity, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {//判断是否具有权限
            // The answer arrives later in onRequestPermissionsResult, which matches on this same
            // code 100.
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CALL_PHONE"}, 100);
        } else{
            showCallDialog();
        }
    }

    /**
     * 显示拨号对话框
     */
    private void showCallDialog() {
        // Only the second listener places the call; the first one just closes the dialog.
        DialogUtil.showDialog(activity, "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
                callPhone();
            }
        });
    }

    /**
     * 拨打电话（直接拨打）
     */
    private void callPhone(){
        Intent intent = new Intent();
        // ACTION_CALL starts the call without the dialer's confirmation step and requires
        // CALL_PHONE, which is why every path here goes through checkCallPermission and the dialog
        // first.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse(""));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 100:
                // An empty result array, which Android returns when the request is interrupted,
                // does nothing here.
                if(grantResults!=null && grantResults.length>0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//获得授权，可以进行相关操作
                        showCallDialog();
                    }else{//被禁止授权
                        showMessage("应用已被禁止权限：可在设置-权限管理重新授权!");
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
