/*
 * login checks both fields, disables the button and posts phone and password. Each callback turns
 * the button back on before doing anything else. A code-0 reply stores the phone, may reopen
 * MainActivity, starts the chat sign-in and finishes. Any other outcome only shows a toast and
 * keeps the entered values on screen.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.SpUtil;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: phone and password to the server's login call. On success the session is kept by
 * HttpClient, the phone is saved as current_phone, the user signs in to chat under it, and the
 * screen finishes with RESULT_OK; when a screen that signed the user out asked for it
 * (App.isOpenMain), the main screen opens again.
 */
public class LoginActivity extends BaseActivity {
    private RelativeLayout topLeftLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        topLeftLayout = findView(R.id.id_layout_top_left);
        ImageView topLeftIcon = findView(R.id.id_top_left_iv);
        TextView topCenterText = findView(R.id.id_top_center_tv);
        phoneEdit = findView(R.id.id_login_phone);
        passwordEdit = findView(R.id.id_login_password);
        loginButton = findView(R.id.id_login_btn);
        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("登录");
    }

    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String phone = phoneEdit.getText().toString().trim();
        // Only the phone is trimmed; the password is sent exactly as typed.
        String password = passwordEdit.getText().toString();
        // Both must be non-empty. For example, a phone of only spaces trims to an empty string and
        // is refused here without a request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast("请输入手机号和密码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        // Stops a second tap from sending a duplicate request while this one is in flight; both
        // callbacks enable it again.
        loginButton.setEnabled(false);
        HttpClient.post("https://api.service.example/users/login", false, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                loginButton.setEnabled(true);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                loginButton.setEnabled(true);
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                if (bean == null) {
                    showToast("网络异常，请稍后重试!");
                } else if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                } else {
                    SpUtil.putString("current_phone", phone);
                    // The flag is cleared before MainActivity starts, so it opens again only once
                    // per sign-out. CLEAR_TOP removes the screens above an existing MainActivity
                    // in the task.
                    if (App.isOpenMain) {
                        App.isOpenMain = false;
                        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    // The chat account uses the same phone and password as the app account; the
                    // outcome of this call does not change the result sent back.
                    EMClient.getInstance().login(phone, password);
                    // A caller started for a result sees RESULT_OK only after a successful login;
                    // the top-left button finishes without setting a result.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
