/*
 * The list rows come from two fixed labels, and onItemClick depends on their order in initData.
 * Row 0 opens SetPasswordActivity and any other row opens RecommendActivity.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.SettingAdapter;

import java.util.Arrays;

/**
 * 设置: the settings list. Its rows open the password settings and the invite code (the
 * "inviteCode" extra this screen was given).
 */
public class SettingActivity extends BaseActivity {
    private ListView settingList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("设置");
        settingList = findView(R.id.id_setting_listview);
    }

    @Override
    protected void initData() {
        // Row positions follow this list. Every position other than 0 opens RecommendActivity, so
        // a new row needs its own case in onItemClick.
        settingList.setAdapter(new SettingAdapter(activity, Arrays.asList("密码设置", "邀请码")));
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(context, SetPasswordActivity.class));
                } else {
                    Intent intent = new Intent(context, RecommendActivity.class);
                    // Forwards the inviteCode extra this screen received; if none was given, null
                    // is passed on.
                    intent.putExtra("inviteCode", getIntent().getStringExtra("inviteCode"));
                    startActivity(intent);
                }
            }
        });
    }
}
