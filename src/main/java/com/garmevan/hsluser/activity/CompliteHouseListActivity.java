/*
 * Shows the home page's recommended finished houses as a vertical list and opens a tapped one in a
 * web page. A single request with fixed city and recommend type fills the whole list.
 * Pull-to-refresh repeats that request, and load-more is switched off because the request has no
 * paging. The houses list is shared with the adapter and indexed by item clicks.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.RecommendCaseAdapter;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.HomeRecommendCaseBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every finished house the home page recommends (its 装修实例); one opens its page as the home's do. */
public class CompliteHouseListActivity extends BaseActivity {
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecommendCaseAdapter adapter;
    private final List<HomeRecommendCaseBean.RecommendCase> houses = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Reuses the all-cases layout, which provides the same top bar, refresh layout and list
        // ids this screen looks up.
        return R.layout.activity_all_case;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("装修实例");
        refreshLayout = findView(R.id.id_smart_refresh);
        // The request carries no page number, so only pull-to-refresh is offered.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findView(R.id.id_case_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {
        adapter = new RecommendCaseAdapter(context, houses);
        adapter.setOnRItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One timestamp feeds both ts and the signature, so the two values in the URL
                // belong together.
                long ts = System.currentTimeMillis();
                Intent intent = new Intent(context, CaseInstanceWebActivity.class);
                intent.putExtra("title", "实例详情");
                // Example: recommendId 15 with ts 1000 gives ?id=15&type=0&ts=1000&signa= followed
                // by the result of App.getMd5ScurityNum(1000).
                intent.putExtra("url", "https://app.example/?id=" + houses.get(position).getRecommendId()
                        + "&type=0&ts=" + ts + "&signa=" + App.getMd5ScurityNum(ts));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        loadHouses();
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadHouses();
            }
        });
    }

    private void loadHouses() {
        Map<String, String> params = new HashMap<>();
        // Fixed filter values, sent as strings because this map is typed String to String.
        params.put("systemCityId", "1");
        params.put("recommendType", "2");
        HttpClient.get("https://app.example/systemRecommend", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The refresh indicator is closed as soon as any response arrives, before the body
                // is checked.
                refreshLayout.finish(0, true, true);
                HomeRecommendCaseBean bean = JsonUtil.fromJson(response, HomeRecommendCaseBean.class);
                if (bean == null || bean.getCode() != 0) {
                    showError(bean == null ? null : bean.getMessage());
                    return;
                }
                // Clear then addAll, so a refresh replaces the contents in place and the adapter
                // keeps the same list object.
                houses.clear();
                houses.addAll(bean.getData());
                adapter.refreshNormal();
            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finish(0, false, true);
                showToast("网络异常，请稍后重试!");
            }
        });
    }
}
