/*
 * Lists workshop entries in a RecyclerView, fetched page by page from the workShop endpoint six
 * rows at a time. Pull-to-refresh resets to page 1 and clears the list, and pulling up increments
 * the page; both go through requestWorkshopData, whose success callback appends the returned rows
 * to dataList and passes them to the adapter. page, totalPage and isLoadingMore are shared between
 * the listeners and the callback, and a failed load-more rolls page back so the same page is asked
 * for again.
 */
package com.garmevan.hsluser.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WorkshopAdapter;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.WorkshopWBean;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工坊漫游
 */
public class WorkShopActivity extends BaseActivity {
    private ImageView topLeftIcon;
    private TextView titleText;
    private RelativeLayout backLayout;
    private RecyclerView recyclerView;
    private WorkshopAdapter adapter;
    /**
     * The same list object is given to the adapter in initViews and grows with each successful
     * response; refreshData empties it before page 1 is requested again.
     */
    private List dataList = new ArrayList<>();
    private LogoSmartRefreshLayout refreshLayout;
    /**
     * Set by loadNextPage and cleared only by refreshData, so it stays true for every request
     * after the first load-more until the next refresh.
     */
    private boolean isLoadingMore = false; // 标志是否正在加载更多数据
    private int page = 1; // 当前页码
    /**
     * Last known page count from the server; it stays 0 until a response with data arrives and is
     * kept unchanged when a response has none.
     */
    private int totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_shop;
    }

    @Override
    protected void initViews() {
        topLeftIcon = findView(R.id.id_top_left_iv);
        backLayout = findView(R.id.id_layout_top_left);
        titleText = findView(R.id.id_top_center_tv);
        refreshLayout = findView(R.id.id_smart_refresh);
        recyclerView = findView(R.id.id_workshop_rv);

        ViewUtil.applyTextStyle(titleText);
        titleText.setText("工坊漫游");
        topLeftIcon.setImageResource(R.drawable.ic_back);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkshopAdapter(context, dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        requestWorkshopData();
    }

    @Override
    protected void initListeners() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        backLayout.setOnClickListener(backClickListener);

    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshData();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadNextPage();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
            }
        }
    };
    /**
     * Increments page before the request; if that request fails or returns a non-zero code, the
     * callback decrements it so the next pull-up requests the same page again.
     */
    private void loadNextPage() {
        // 页码加一，设置加载状态为true
        page++;

        isLoadingMore = true;
        // 调用网络请求获取下一页数据
        requestWorkshopData();
    }
    private void refreshData() {
        // 重置页码为第一页
        page = 1;
        // 设置加载状态为false
        isLoadingMore = false;
        // 清空数据列表
        dataList.clear();

        // 调用网络请求重新加载第一页数据
        requestWorkshopData();
    }

    private void requestWorkshopData() {
        Map<String, Object> params = new HashMap<>();
        // The page size is sent as the string "6", while page is sent as an int.
        params.put("rows", "6");
        params.put("page", page);
        HttpClient.request("https://api.service.example/workShop", false, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                // 加载失败；加载更多失败的那一页下次上拉时重新请求
                if (isLoadingMore) {
                    page--;
                }
                refreshLayout.finishLoading(0, false, true);
                // The last argument is true when page already reaches the known total: with
                // totalPage 3 and page rolled back to 3 it is true, and before any successful
                // response totalPage is 0, so it is true for every page.
                refreshLayout.finishLoading(1, false, page >= totalPage);
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String result) {
                // 加载完成
                refreshLayout.finishLoading(0, true, true);
                LogUtil.log("-=-=-获取工坊数据-=-=", result);
                WorkshopWBean bean = JsonUtil.fromJson(result, WorkshopWBean.class);
                int code = bean.getCode();
                String msg = bean.getMessage();
                WorkshopWBean.DataBean data = bean.getData();
                // 出错的回复可能不带data，此时沿用已知的总页数
                if (data != null) {
                    totalPage = data.getTotalPage();
                }
                // Checked after totalPage is updated: with totalPage 3, page 4 passes true and
                // page 3 passes false.
                if (page > totalPage) {
                    refreshLayout.finishLoading(1, true, true);
                } else {
                    refreshLayout.finishLoading(1, true, false);
                }
                // Only code 0 adds rows; any other code shows the server message and, during a
                // load-more, rolls page back as onError does.
                if (code == 0) {
                    if (data.getRows() != null) {
                        List<WorkshopWBean.DataBean.RowsBean> rowsBeans = data.getRows();
                        // Rows are appended, not replaced, so a refresh depends on refreshData
                        // having cleared dataList first.
                        dataList.addAll(rowsBeans);
                    }
                    updateAdapter(); // 更新适配器
                } else {
                    showToast(msg);
                    if (isLoadingMore) {
                        page--;
                    }
                }
            }
        });
    }

    // 更新适配器
    private void updateAdapter() {
        if (adapter != null) {
            // Both branches pass the whole dataList, not only the new rows; isLoadingMore decides
            // which adapter method receives it.
            if (isLoadingMore) {
                // 加载更多数据
                adapter.appendData(dataList);
            } else {
                // 刷新数据
                adapter.setData(dataList);
            }
        }
    }
}
