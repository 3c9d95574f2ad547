/*
 * Runs a two-step password reset: the user asks for an SMS code for a phone number and verifies
 * it, then enters and confirms a new password, which is hashed and submitted along with the
 * checked code. A single sure button drives both steps, choosing verification or submission by
 * whether the code panel is still visible, and showPasswordInput swaps the panels after a
 * successful check. The phoneNumber and checkCode fields carry values from earlier steps into
 * later requests. Every request sends type 3 or 0 depending on whether the phone box is editable.
 * A successful change closes the screen, logs out on the server, clears the stored phone and opens
 * LoginActivity, while a Handler runs the resend countdown.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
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

public class ModifyPasswordActivity extends BaseActivity {

    private RelativeLayout topLeftLayout;
    private ImageView topLeftIcon;
    private TextView titleView;
    private LinearLayout checkLayout;
    private EditText phoneEdit;
    private Button getCheckButton;
    private EditText checkCodeEdit;
    private LinearLayout passwordLayout;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button sureButton;
    private RelativeLayout progressLayout;
    /**
     * Preloaded from the stored "current_phone" in initViews, and overwritten from the input on
     * each press of the code button. verifyCheckCode and updatePassword send this field, so edits
     * made to the phone box after the last press are not sent.
     */
    private String phoneNumber;
    /**
     * Filled by verifyCheckCode and reused by updatePassword, so the code sent with the new
     * password is the last one checked.
     */
    private String checkCode;
    private int countdown = 60;

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (countdown > 1) {
                    countdown--;
                    // Each what-100 message lowers countdown by one and posts the next message a
                    // second later. For example, 60 becomes "59s". When a message arrives with
                    // countdown at 1, the value resets to 60 and the button is enabled again,
                    // about 60 seconds after requestCheckCode.
                    getCheckButton.setText(countdown+"s");
                    startCountdown();
                }else {
                    countdown = 60;
                    getCheckButton.setEnabled(true);
                    getCheckButton.setTextColor(getResources().getColor(R.color.color_1ACE9B));
                    getCheckButton.setText("验证码");
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                case R.id.id_get_check_num_btn:
                    // Stored before validation, so even a rejected number replaces the previous
                    // one.
                    phoneNumber = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showMessage("手机号码不允许为空!");
                    }else if (phoneNumber.length() != 11) {
                        showMessage("请输入正确的手机号码!");
                    }else {
                        requestCheckCode();
                    }
                    break;
                case R.id.id_sure_btn:
                    // The code panel stays visible until a check succeeds, so until then the
                    // button verifies, and afterwards it submits the password.
                    if (checkLayout.getVisibility() == View.VISIBLE) {
                        verifyCheckCode();
                    }else {
                        submitNewPassword();
                    }
                    break;
            }
        }
    };

    /**
     * 修改密码
     */
    private void updatePassword(String newPwd) {
        // The progress overlay covers the request and is hidden again in both callbacks.
        progressLayout.setVisibility(View.VISIBLE);
        String url = "https://app.service.example/users/updatePasswordForCode";
        Map<String,Object> params = new HashMap<>();
        params.put("password",newPwd);
        params.put("code",checkCode);
        params.put("phone",phoneNumber);
        // Type is 3 when the phone box is editable, meaning no phone was stored, and 0 when the
        // number came from storage. The same rule is used in all three requests, so they agree.
        params.put("type", phoneEdit.isEnabled() ? 3 : 0);
        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=修改密码-=-=", response);
                progressLayout.setVisibility(View.GONE);
                SimpleBean simpleBean = JsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    showToast( "修改成功");
                    // The screen closes first. The callback of logout then clears the stored phone
                    // and opens the login screen.
                    finish();
                    logout();
                }else {
                    showToast(message);
                }

            }

        });
    }

    private void showPasswordInput() {
        titleView.setText("设置新密码");
        checkLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
        sureButton.setText("确认");
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        String pwd = newPasswordEdit.getText().toString();
        String confimrPwd = confirmPasswordEdit.getText().toString();
        String msg = "";
        // The checks run in order and the first failure sets msg. For example, "abc"/"abc" fails
        // the length check and gets the 6-18 message, while "abcdef"/"abcdeg" passes the length
        // check and fails the match check. Only the new password's length is checked, because the
        // confirmation must equal it anyway.
        if (TextUtils.isEmpty(pwd)) {
            msg = "请输入新密码!";
        }else if (TextUtils.isEmpty(confimrPwd)) {
            msg = "请确认新密码!";
        }else if (pwd.length() < 6 || pwd.length() > 18) {
            msg = "密码格式错误,请输入6-18位密码!";
        }else if (!confimrPwd.equals(pwd)){
            msg = "两次密码输入不同，请确认!";
        }
        if (TextUtils.isEmpty(msg)) {
            try {
                // Only the digest of the password is sent. If the algorithm is unavailable, the
                // stack trace is printed and no request is made, with no message shown to the
                // user.
                updatePassword(DigestUtil.digest(pwd));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }else {
            showMessage(msg);
        }
    }

    private void requestCheckCode() {
        // The button is disabled and the countdown started before the request, so the full
        // countdown runs even when sending fails.
        getCheckButton.setText(countdown+"s");
        getCheckButton.setEnabled(false);
        getCheckButton.setTextColor(getResources().getColor(R.color.color_C2C2C2));
        startCountdown();
        // The request is signed with a value App derives from the phone number.
        String key = App.getMd5PhoneNum(phoneNumber);

        String url = "https://app.service.example/users/sendUpdatePasswordCode";
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phoneNumber);
        params.put("signature",key);
        params.put("type", phoneEdit.isEnabled() ? 3 : 0);
        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log( "-=-=获取验证码-=-", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                String msg = "";
                if (code == 0) {
                    msg = "发送成功，请注意查收!";
                }else {
                    msg = message;
                }
                showToast(msg);
            }

        });
    }

    /**
     * 核查验证码
     */
    private void verifyCheckCode() {
        // The trimmed code is kept in the field so updatePassword can send it later.
        checkCode = checkCodeEdit.getText().toString().trim();
        String url = "https://app.service.example/users/checkPasswordCode";
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phoneNumber);
        params.put("code",checkCode);
        params.put("type", phoneEdit.isEnabled() ? 3 : 0);
        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=核查验证码-=-", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response,SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                // Moving on requires code 0 and data true. A code-0 response with false or null
                // data shows the wrong-code toast.
                Boolean data = (Boolean) simpleBean.getData();
                if (code == 0) {
                    if (data != null && data) {
                        showPasswordInput();
                    }else {
                        showToast( "验证码错误!");
                    }
                }else {
                    showToast(message);
                }

            }

        });
    }

    private void logout() {
        String url = "https://app.service.example/users/logout";
        Map<String, Object> params = new HashMap<>();
        HttpClient.post(url, true, params, new HttpCallback() {

            @Override
            public void onFailure(Exception exception) {
                showToast(  "网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("====退出登录===", response);
                SimpleBean simpleBean = JsonUtil.fromJson(response, SimpleBean.class);
                int code = simpleBean.getCode();
                String message = simpleBean.getMessage();
                if (code == 0) {
                    // Clearing the stored phone makes initViews leave the phone box editable next
                    // time, which gives type 3.
                    SpUtil.putString("current_phone","");
                    showToast( "修改密码成功，请重新登录!");
                    goToLogin();
                }else {
                    showToast(message);
                }
            }

        });
    }

    private void goToLogin() {
        App.logout();
        Intent intent = new Intent(context, LoginActivity.class);
        // The isOpenMain flag is set before LoginActivity starts.
        App.isOpenMain = true;
        startActivity(intent);
    }

    private void startCountdown() {
        // The what value of 100 matches the check in handleMessage. Each call queues exactly one
        // tick.
        countdownHandler.sendEmptyMessageDelayed(100,1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initViews() {
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        titleView = (TextView) findView(R.id.id_top_center_tv);
        checkLayout = (LinearLayout) findView(R.id.id_layout_check);
        phoneEdit = (EditText) findView(R.id.id_phone_num);
        getCheckButton = (Button) findView(R.id.id_get_check_num_btn);
        checkCodeEdit = (EditText) findView(R.id.id_check_num);
        passwordLayout = (LinearLayout) findView(R.id.id_layout_password);
        newPasswordEdit = (EditText) findView(R.id.id_new_password);
        confirmPasswordEdit = (EditText) findView(R.id.id_confirm_new_password);
        sureButton = (Button) findView(R.id.id_sure_btn);
        progressLayout = (RelativeLayout) findView(R.id.id_layout_progress_bar);

        // A stored number locks the phone box and pre-fills it, and that in turn picks type 0 for
        // the requests.
        phoneNumber = SpUtil.getString("current_phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setEnabled(true);
        }else {
            phoneEdit.setEnabled(false);
            phoneEdit.setText(phoneNumber);
        }

        topLeftIcon.setImageResource(R.drawable.ic_back);
    }

    @Override
    protected void initData() {
        String title = this.getIntent().getStringExtra("title");
        // Falls back to "账号密码" when no "title" extra is given.
        if (TextUtils.isEmpty(title)) {
            title = "账号密码";
        }

        titleView.setText(title);
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        getCheckButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown ticks so the handler no longer updates the button once the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
