/*
 * The caller passes key, title and default as extras, and initData fills the header and the field
 * from them. The save button trims the text and posts it as a one-entry map. Only a parsed
 * response with code 0 sets RESULT_OK and closes the screen. Any failure leaves the screen open
 * with a toast, so the user can try again.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A titled one-field editor: shows the "default" text under the "title", saves the typed value
 * on the user as the field "key" (users/updateUser), and returns it under that key.
 */
public class InputActivity extends BaseActivity {
    private EditText inputEdit;
    /**
     * Field name sent to the server and also the extra name of the result; read once in initData
     * and used by save.
     */
    private String key;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_right_tv)).setText("保存");
        inputEdit = findView(R.id.id_input_et);
    }

    @Override
    protected void initData() {
        key = getIntent().getStringExtra("key");
        ((TextView) findView(R.id.id_top_center_tv)).setText(getIntent().getStringExtra("title"));
        inputEdit.setText(getIntent().getStringExtra("default"));
        // Puts the cursor after the prefilled text, so typing appends to it; with a null default
        // the length is 0.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findView(R.id.id_layout_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped before saving; an empty string is still sent.
                save(inputEdit.getText().toString().trim());
            }
        });
    }

    private void save(final String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        HttpClient.post("https://app.service.example/users/updateUser", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                SimpleBean bean = JsonUtil.fromJson(response, SimpleBean.class);
                // A body that cannot be parsed is handled the same as a network failure.
                if (bean == null) {
                    showToast("网络异常，请稍后重试!");
                } else if (bean.getCode() != 0) {
                    showToast(bean.getMessage());
                } else {
                    // The result carries the trimmed value under the same key that was posted, so
                    // the caller reads it back with its own key.
                    setResult(RESULT_OK, new Intent().putExtra(key, value));
                    finish();
                }
            }
        });
    }
}
