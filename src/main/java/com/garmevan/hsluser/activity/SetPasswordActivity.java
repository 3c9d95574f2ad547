/*
 * Password settings screen that routes to two sub-screens: one row opens the login-password change
 * screen, the other opens the payment-password setup screen, and the top-left area closes this
 * screen. Views are found in initViews and wired to a single click listener in setListeners, and
 * initData has nothing to load.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;

/**
 * @内容摘要: 密码设置界面
 */
public class SetPasswordActivity extends BaseActivity {
    private ImageView topLeftIcon;
    private RelativeLayout topLeftLayout;
    private TextView topCenterText;
    private LinearLayout loginPasswordLayout;
    private LinearLayout payPasswordLayout;

    /**
     * @功能描述 : 打开设置支付密码界面
     */
    private void openPayPassword() {
        // This screen is not finished here, so pressing back on the opened screen returns to it.
        startActivity(new Intent(context, SetPayPasswordActivity.class));
    }

    /**
     * @功能描述 : 打开修改登陆密码界面
     */
    private void openLoginPassword() {
        startActivity(new Intent(context,ModifyPasswordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        topCenterText = (TextView) findView(R.id.id_top_center_tv);
        loginPasswordLayout = (LinearLayout) findView(R.id.id_layout_login_password);
        payPasswordLayout = (LinearLayout) findView(R.id.id_layout_pay_password);
        topLeftIcon.setImageResource(R.drawable.ic_back);
        topCenterText.setText("密码设置");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        topLeftLayout.setOnClickListener(clickListener);
        loginPasswordLayout.setOnClickListener(clickListener);
        payPasswordLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all three views and dispatches on the view id; clicks from any other id
     * do nothing.
     */
    private View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_login_password: {
                    openLoginPassword();//打开修改登陆密码界面
                    break;
                }
                case R.id.id_layout_pay_password: {
                    openPayPassword();
                    break;
                }
                case R.id.id_layout_top_left: {
                    // Closes only this screen; no result is set for the caller.
                    finish();
                    break;
                }
            }
        }
    };
}
