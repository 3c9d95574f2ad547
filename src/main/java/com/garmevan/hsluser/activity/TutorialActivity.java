package com.garmevan.hsluser.activity;

import android.view.View;

import com.garmevan.hsluser.R;

/** The guide shown on the app's first run; its button closes it. */
public class TutorialActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_tutorial_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
