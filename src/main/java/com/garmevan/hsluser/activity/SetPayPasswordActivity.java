/*
 * Drives a three-step pay-password change screen: old password, then SMS code, then new password,
 * with the current step shown by which of three layouts is visible. On start it asks the server
 * whether a pay password exists and jumps straight to the code step if none is set. The single
 * confirm button reads layout visibility to choose what to do, so each step's success handler must
 * hide one layout and show the next. The old password and the code typed along the way are kept in
 * fields and sent again with the final update request. A handler-driven countdown blocks repeated
 * code requests for about 60 seconds.
 */
package com.garmevan.hsluser.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.DigestUtil;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SpUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclass hooks supply the layout, view lookup, the first status request and the click wiring;
 * all clicks go through one shared listener.
 */
public class SetPayPasswordActivity extends BaseActivity {

    private ImageView topLeftIcon;

    private RelativeLayout topLeftLayout;

    private TextView topCenterText;

    private LinearLayout originLayout, checkLayout, newPasswordLayout;

    private EditText originPasswordEdit, checkNumEdit, newPasswordEdit, confirmPasswordEdit;

    private TextView forgetPayPwdText;

    private TextView phoneText;

    private Button getCheckNumBtn;

    private Button confirmBtn;

    private String phone;

    /**
     * Raw text from the old-password field, set only in submitOriginPassword; it stays null when
     * the user reaches the code step through "forgot password" or because no password was set, and
     * then updatePayPassword sends an empty oldPassword.
     */
    private String oldPassword;

    /**
     * Set only by verifyCheckCode and sent again with the final update; on the old-password route
     * it keeps whatever value it had before, null if the code step never ran.
     */
    private String checkCode;

    //--验证码计时器
    private int countdownSeconds = 60; // 从60开始

    /**
     * Each message 100 is one tick, one second after it was scheduled; the button label is
     * rewritten on every tick.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                // Trace: sendCheckCode shows "60s", the ticks show 59s down to 1s, and the tick
                // that finds 1 restores the button, so it is disabled for about 60 seconds.
                if(countdownSeconds>1){
                    countdownSeconds--;

                    getCheckNumBtn.setText(countdownSeconds + "s");
                    startCountdown();
                }else {
                    // Reset here so the next request starts again from 60.
                    countdownSeconds  =60;

                    getCheckNumBtn.setEnabled(true);
                    getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_1ACE9B));
                    getCheckNumBtn.setText("验证码");
                }
            }
        }
    };

    /**
     * Schedules only the next tick; the chain continues because handleMessage calls this again
     * until the count runs out.
     */
    private void startCountdown(){
        countdownHandler.sendEmptyMessageDelayed(100,1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topCenterText= (TextView) findView(R.id.id_top_center_tv);

        originLayout = (LinearLayout) findView(R.id.id_layout_origin);
        originPasswordEdit = (EditText) findView(R.id.id_origin_password);
        forgetPayPwdText = (TextView) findView(R.id.id_forget_pay_pwd);


        checkLayout = (LinearLayout) findView(R.id.id_layout_check);
        phoneText = (TextView) findView(R.id.id_phone_num);
        getCheckNumBtn = (Button) findView(R.id.id_get_check_num_btn);
        checkNumEdit = (EditText) findView(R.id.id_check_num);

        newPasswordLayout = (LinearLayout) findView(R.id.id_new_layout);
        newPasswordEdit = (EditText) findView(R.id.id_new_password);
        confirmPasswordEdit = (EditText) findView(R.id.id_confirm_password);
        confirmBtn = (Button) findView(R.id.id_confirm_btn);

        // The stored phone is shown on screen and also sent with the code request, the code check
        // and the final update.
        phone = SpUtil.getString("current_phone");
        phoneText.setText(phone);

        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("修改支付密码");
    }

    @Override
    protected void initData() {
        loadPasswordStatus();
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        getCheckNumBtn.setOnClickListener(clickListener);
        forgetPayPwdText.setOnClickListener(clickListener);

        confirmBtn.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler does not keep rescheduling or touch the button after
        // the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_get_check_num_btn:
                    //获取验证码

                    sendCheckCode();

                    break;
                case R.id.id_forget_pay_pwd:
                    //忘记密码,显示验证码输入页
                    showCheckPage();
                    break;

                case R.id.id_confirm_btn:
                    //验证密码、验证码等
                    if(originLayout.getVisibility()==View.VISIBLE){
                        submitOriginPassword();
                    }else if (checkLayout.getVisibility()==View.VISIBLE){

                        verifyCheckCode();

                    }else {
                        submitNewPassword();
                    }
                    break;
            }
        }
    };


    /**
     *
     * 判断密码状态
     */
    private void loadPasswordStatus(){
        Map<String, Object> params = new HashMap<>();
        HttpClient.get("https://app.service.example/users/isSetPassword", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=是否设置过密码-=-",result);
                SimpleBean simpleBean = JsonUtil.fromJson(result,SimpleBean.class);
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();
                // A null data value counts as "not set", so the user is sent to the code step.
                Boolean isSetPassword = (Boolean) simpleBean.getData();
                if(code==0){
                    // When a password is already set, the layouts keep their initial visibility
                    // and the user starts at the old-password step.
                    if(isSetPassword==null||!isSetPassword){
                        //如果是未设置密码,则只显示第2页布局
                        showCheckPage();
                    }
                }else {
                    showMessage(msg);
                }
            }
        });
    }

    /**
     * 验证原密码是否正确
     */
    private void verifyOldPassword(String originPassword){


        try {
            // Only the digest is sent; updatePayPassword applies the same digest to the old
            // password again for the final request.
            String pwd = DigestUtil.digest(originPassword);
            Map<String, Object> params = new HashMap<>();
            params.put("password",pwd);
            HttpClient.post("https://app.service.example/users/isPasswordCorrect", true, params, new HttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    showMessage("网络异常，请稍后重试!");
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.log("=-=判断旧密码是否正确=-=",result);
                    SimpleBean simpleBean = JsonUtil.fromJson(result,SimpleBean.class);
                    int code = simpleBean.getCode();
                    String msg = simpleBean.getMessage();
                    Boolean isCorrect = (Boolean) simpleBean.getData();
                    // On a correct password both page switches run, leaving only the new-password
                    // layout visible; the code step is skipped, so the next confirm goes straight
                    // to submitNewPassword.
                    if(code==0){
                        if(isCorrect==null||!isCorrect){
                            showMessage("原始密码输入错误，请重试!");
                        }else {
                            //显示验证码布局
                            showCheckPage();
                            //显示新密码布局
                            showNewPasswordPage();
                        }
                    }else {
                        showMessage(msg);
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            // If the digest algorithm is missing, no request is sent and the user gets no message.
            e.printStackTrace();
        }


    }

    /**
     * 提交原密码
     */
    private void submitOriginPassword(){
        oldPassword = originPasswordEdit.getText().toString();

        if(TextUtils.isEmpty(oldPassword)){
            showToast("请输入原支付密码!");
            return;
        }

        // Exactly six characters are required, checked before any network call.
        if(oldPassword.length()!=6){
            showToast("请输入正确的支付密码!");
            return;
        }

        verifyOldPassword(oldPassword);

    }

    /**
     * Only origin and check layouts are switched; the new-password layout is left as it is.
     */
    private void showCheckPage(){
        originLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 验证验证码是否正确
     * 这时显示输入新密码界面
     */
    private void verifyCheckCode(){
        checkCode = checkNumEdit.getText().toString().trim();
        if(TextUtils.isEmpty(checkCode)){
            showToast("请输入验证码!");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("code",checkCode);
        params.put("type",1);

        HttpClient.post("https://app.service.example/users/checkPasswordCode", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=核查验证码-=-",result);
                SimpleBean simpleBean = JsonUtil.fromJson(result,SimpleBean.class);
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();
                Boolean isCorrect = (Boolean) simpleBean.getData();
                if(code==0){
                    // Only an explicit true moves on; false or null both show the code error.
                    if(isCorrect!=null&&isCorrect){
                        //如果验证码核查正确,则显示输入新密码界面
                        showNewPasswordPage();
                    }else {
                        //验证码错误
                        showMessage("验证码错误!");
                    }
                }else {
                    showMessage(msg);
                }
            }
        });
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(){
        String newPwd = newPasswordEdit.getText().toString();
        String confirmPwd = confirmPasswordEdit.getText().toString();
        if(TextUtils.isEmpty(newPwd)){
            showToast("请输入新密码!");
            return;
        }

        if(TextUtils.isEmpty(confirmPwd)){
            showToast("请确认密码!");
            return;
        }
        // Matching is checked before length. For example, "12345" twice passes the match and then
        // fails the six-character rule below.
        if(!newPwd.equals(confirmPwd)){
            showToast("两次密码输入不一致，请重新输入新密码!");
            return;
        }

        if(newPwd.length()!=6||confirmPwd.length()!=6){
            showToast("请输入6位支付密码!");
            return;
        }

        try {
            // The new password is digested here; updatePayPassword receives it already digested
            // and sends it as is.
            String pwd = DigestUtil.digest(newPwd);
            updatePayPassword(pwd);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also relabels the shared confirm button, since its next press will submit the new password.
     */
    private void showNewPasswordPage(){
        checkLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.VISIBLE);
        confirmBtn.setText("确认");
    }

    private void sendCheckCode(){
        // The button is disabled and the countdown started before the request, so a failed send
        // still waits out the full countdown.
        getCheckNumBtn.setText(countdownSeconds + "s");
        getCheckNumBtn.setEnabled(false);
        getCheckNumBtn.setTextColor(getResources().getColor(R.color.color_C2C2C2));

        startCountdown();

        // The signature is derived from the phone by App.getMd5PhoneNum and sent next to the plain
        // phone.
        String md5Phone = App.getMd5PhoneNum(phone);

        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("signature",md5Phone);
        params.put("type",1);

        HttpClient.post("https://app.service.example/users/sendUpdatePasswordCode", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取验证码-=-",result);
                SimpleBean simpleBean = JsonUtil.fromJson(result,SimpleBean.class);
                int code = simpleBean.getCode();
                String msg = simpleBean.getMessage();
                if(code==0){
                    showMessage("发送成功，请注意查收!");
                }else {
                    showMessage(msg);
                }
            }
        });
    }


    private void updatePayPassword(String newPassword){


        // Stays empty when no old password was entered, so the request carries an empty
        // oldPassword on the code route.
        String oldPass = "";
        if(!TextUtils.isEmpty(oldPassword)){
            try {
                oldPass = DigestUtil.digest(oldPassword);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // The phone, code, old digest and new digest all come from state gathered in the earlier
        // steps.
        Map<String, Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("code",checkCode);
        params.put("oldPassword", oldPass);
        params.put("password",newPassword);
        params.put("type","1");

        HttpClient.post("https://app.service.example/users/updatePasswordForCode", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showMessage("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=修改支付密码-==-",result);
                SimpleBean simpleBean = JsonUtil.fromJson(result,SimpleBean.class);
                int code = simpleBean.getCode();
                String msg  =simpleBean.getMessage();

                if(code==0){
                    showMessage("修改成功!");
                    // The screen closes only on server success; on error the message is shown and
                    // all input stays for another try.
                    finish();
                }else {
                    showMessage(msg);
                }
            }
        });
    }


}
