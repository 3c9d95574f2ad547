/*
 * Shows the checklist for one flow as an expandable list with every group opened. initData reads
 * the "title" and "flowId" extras and calls loadList, which fetches the list for that flow id. The
 * response is parsed first as SimpleBean to check the code, then as ListBean. bindList builds an
 * ExpandListAdapter from the ListBean and expands all of its groups.
 */
package com.garmevan.hsluser.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.ExpandListAdapter;
import com.garmevan.hsluser.bean.ListBean;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ListActivity extends BaseActivity {

    //控件
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private TextView centerTitle;

    private TextView titleText;
    private ExpandableListView listView;

    //适配器
    private ExpandListAdapter adapter;

    //流程id
    private int flowId;

    //数据
    private ListBean listBean;

    //监听

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_layout_top_left) {
                finish();
            }
        }
    };


    private void loadList() {
        // The flow id goes into the path. When the extra is missing, flowId is -1 and the request
        // goes to .../detailedList/-1.
        final String url = "https://app.homeservice.example/detailedList/" + flowId;
        Map<String, Object> params = new HashMap<>();

        HttpClient.get(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-=-清单列表=-=-", data);
                SimpleBean bean = JsonUtil.fromJson(data, SimpleBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                if (code == 0) {
                    // The same body is parsed a second time, as ListBean, and only after code 0.
                    // If that parse gives null, bindList returns and the list keeps whatever it
                    // showed before.
                    listBean = JsonUtil.fromJson(data, ListBean.class);
                    bindList();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void bindList() {
        if (listBean == null) return;

        // A new adapter is created on each bind. Groups are expanded only after setAdapter,
        // because their count comes from the adapter.
        adapter = new ExpandListAdapter(listBean, context, flowId);
        listView.setAdapter(adapter);
        expandAllGroups();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initViews() {
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        centerTitle = (TextView) findView(R.id.id_top_center_tv);

        titleText = (TextView) findView(R.id.id_title_tv);
        listView = (ExpandableListView) findView(R.id.id_list_expandable);

        centerTitle.setText("清单");
        backIcon.setImageResource(R.drawable.ic_back);

    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        flowId = getIntent().getIntExtra("flowId", -1);
        titleText.setText(title);
        loadList();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
    }

    public void expandAllGroups() {
        if (adapter == null) return;
        //遍历所有group,将所有项设置成默认展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
