/*
 * Lists design cases in a two-column grid, ten per page, filtered by whatever extras the caller
 * passed. Each load copies every extra into the request query and adds page and rows. The response
 * replaces the list for a first page and is appended for later pages. Pull-to-refresh resets page
 * to 1, and load-more advances it. The cases list is shared with the adapter and is what item
 * clicks index, so grid positions map straight to cases entries.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.CaseAdapter;
import com.garmevan.hsluser.bean.AllCaseBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部案例: the cases that match the filters the caller passes as extras (house area and rooms, or
 * style, function and decoration type; none for all), paged; a case opens its detail.
 */
public class AllCaseActivity extends BaseActivity {
    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CaseAdapter adapter;
    private final List<AllCaseBean.AllCaseMessage.AllCase> cases = new ArrayList<>();
    /**
     * 1-based number of the next page to request; refresh sets it back to 1, and load-more adds 1
     * before calling loadCases.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_case;
    }

    @Override
    protected void initViews() {
        ((ImageView) findView(R.id.id_top_left_iv)).setImageResource(R.drawable.ic_back);
        ((TextView) findView(R.id.id_top_center_tv)).setText("全部案例");
        refreshLayout = findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_case_recyclerview);
        // Two cases per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    protected void initData() {
        adapter = new CaseAdapter(context, cases);
        adapter.setOnRItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, CaseDetailActivity.class);
                // position indexes the same cases list the adapter was built on, so the detail
                // gets the case that was tapped.
                intent.putExtra("caseId", cases.get(position).getId());
                intent.putExtra("userId", cases.get(position).getUserId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs with page 1, so it clears the list and then fills it.
        loadCases();
    }

    @Override
    protected void initListeners() {
        findView(R.id.id_layout_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                loadCases();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                page++;
                loadCases();
            }
        });
    }

    private void loadCases() {
        Map<String, Object> params = new HashMap<>();
        Bundle filters = getIntent().getExtras();
        if (filters != null) {
            for (String key : filters.keySet()) {
                // Every extra becomes a query parameter under its own key; with no extras only
                // page and rows are sent, which gives all cases.
                params.put(key, filters.get(key));
            }
        }
        // page and rows are put after the extras, so they win over any extra with the same key.
        params.put("page", page);
        params.put("rows", 10);
        // Fixed when the request is sent: 0 for a first page, which replaces the list, and 1 for
        // any later page, which is appended; it is also what finish receives.
        final int type = page == 1 ? 0 : 1;
        HttpClient.get("https://api.example/cases", false, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                AllCaseBean bean = JsonUtil.fromJson(response, AllCaseBean.class);
                if (bean == null || bean.getCode() != 0) {
                    refreshLayout.finish(type, false, false);
                    showError(bean == null ? null : bean.getMessage());
                    return;
                }
                if (type == 0) {
                    cases.clear();
                }
                cases.addAll(bean.getData().getRows());
                adapter.setData(cases);
                // There is no more data once the page just loaded reaches the server's totalPage:
                // with totalPage 3, pages 1 and 2 leave load-more on and page 3 turns it off.
                refreshLayout.finish(type, true, page >= bean.getData().getTotalPage());
                refreshLayout.setNoMoreData(page >= bean.getData().getTotalPage());
            }

            @Override
            public void onFailure(Exception e) {
                refreshLayout.finish(type, false, false);
                showToast("网络异常，请稍后重试!");
            }
        });
    }
}
