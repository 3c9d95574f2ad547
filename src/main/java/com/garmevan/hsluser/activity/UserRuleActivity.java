/*
 * The screen's only data is the ruleUrl extra, loaded once into the WebView in initData; the
 * top-left button closes it.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;

/** Shows the agreement page at the "ruleUrl" extra. */
public class UserRuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_rule;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("协议");
    }

    @Override
    protected void initData() {
        ((WebView) findView(R.id.id_rule_webview)).loadUrl(getIntent().getStringExtra("ruleUrl"));
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
