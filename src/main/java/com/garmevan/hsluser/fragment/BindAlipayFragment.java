/*
 * Collects a real name and an Alipay account entered twice, checks them, and posts them as a bank
 * binding. The click listener on the complete button calls submit. submit validates the fields in
 * order and calls bindAlipay only when all of them pass. The server's reply decides whether the
 * hosting activity finishes with RESULT_OK or a toast shows the server message. The overridden
 * findViews, bindListeners and getLayoutId supply the views, the listener and the layout.
 */
package com.garmevan.hsluser.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  支付宝绑定界面
 */
public class BindAlipayFragment extends BaseFragment {

    // 真实姓名
    private EditText realNameEdit;
    private ImageView realNameIcon;
    // 支付宝账号
    private EditText alipayNumEdit;
    private ImageView alipayNumIcon;
    // 重复输入支付宝账号
    private EditText confirmAlipayEdit;
    private ImageView confirmIcon;
    private Button completeButton;

    /**
     * Reacts only to the complete button's id; clicks from any other view passed to this handler
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_alipay_complite_btn) {
                submit();
            }
        }
    };

    /** 绑定支付宝 */
    private void bindAlipay(String realName, String alipayNum) {
        // Sent to the same userBanks endpoint as the credit card screen, but with a fixed cardType
        // of 2 instead of one taken from a bank lookup.
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("cardNo", alipayNum);
        params.put("cardType", 2);
        HttpClient.post("https://api.service.example/userBanks", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.print("-=-=绑定银行卡-==", s);

                // A code of 0 means success: the activity returns RESULT_OK with no data and
                // closes. Any other code shows the server's message as a toast.
                SimpleBean simpleBean = JsonUtil.parse(s, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    showToast("绑定成功!");
                    getActivity().setResult(Activity.RESULT_OK, null);
                    getActivity().finish();
                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * Fields are trimmed, so whitespace-only input counts as empty. Checks run in order (name,
     * account, confirmation, then an exact case-sensitive match of the two accounts) and stop at
     * the first failure with its own toast.
     */
    private void submit() {
        // 真实姓名
        String realName = realNameEdit.getText().toString().trim();
        String alipayNum = alipayNumEdit.getText().toString().trim();
        String confirmAlipayNum = confirmAlipayEdit.getText().toString().trim();


        if (TextUtils.isEmpty(realName)) {
            showToast("请输入真实姓名!");
            return;
        }
        if(TextUtils.isEmpty(alipayNum)){
            showToast("请输入支付宝账号!");
            return;
        }
        if(TextUtils.isEmpty(confirmAlipayNum)){
            showToast("请确认支付宝账号!");
            return;
        }
        if (!alipayNum.equals(confirmAlipayNum)) {
            showToast("两次输入的支付宝账号不一致!");
            return;
        }
        bindAlipay(realName,alipayNum);
    }

    @Override
    protected void findViews() {
        realNameEdit = (EditText) findView(R.id.id_alipay_real_name);
        realNameIcon = (ImageView) findView(R.id.id_icon_alipay_real_name);

        alipayNumEdit = (EditText) findView(R.id.id_alipay_num);
        alipayNumIcon = (ImageView) findView(R.id.id_icon_alipay_num);

        confirmAlipayEdit = (EditText) findView(R.id.id_confirm_alipay);
        confirmIcon = (ImageView) findView(R.id.id_icon_confirm_alipay);

        completeButton = (Button) findView(R.id.id_alipay_complite_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        completeButton.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bind_alipay;
    }
}
