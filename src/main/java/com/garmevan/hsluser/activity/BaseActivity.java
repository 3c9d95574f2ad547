package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every screen: inflates the layout, then runs the view, data and listener hooks in that
 * order. Screens override the hooks under several names; each name forwards to the next.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Activity context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = activity = this;
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
        initViews();
    }

    protected void initViews() {
        bindViews();
    }

    protected void bindViews() {
        findViews();
    }

    protected void findViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
        initListeners();
    }

    protected void initListeners() {
        bindListeners();
    }

    protected void bindListeners() {
        setListeners();
    }

    protected void setListeners() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** A failed load: the server's message, or the network notice when there is none. */
    public void showError(String message) {
        showToast(TextUtils.isEmpty(message) ? "网络异常，请稍后重试!" : message);
    }

    /** A notice that stays until the user confirms it. */
    public void showConfirmDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", null).show();
    }

    public void showErrorToast(String message) {
        showError(message);
    }
}
