/*
 * Shows a pull-to-refresh list of worker categories loaded from the server, and sends each tap to
 * a worker detail screen or to a category's worker list. initData sends the request and builds
 * WorkerTypeAdapter over the workerTypes list, and the response handler clears and refills that
 * same list before asking the adapter to redraw. A pull gesture runs the same request again
 * through refreshListener, and every callback ends the refresh animation. Load-more is turned off,
 * so a refresh always replaces the whole list.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WorkerTypeAdapter;
import com.garmevan.hsluser.bean.AllWorkerBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部工种
 */
public class AllWorkerActivity extends BaseActivity {

    private ImageView topLeftIcon;
    private TextView titleText;
    private RelativeLayout topLeftLayout;

    private LogoSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkerTypeAdapter workerAdapter;
    /**
     * Cleared and refilled in place and never reassigned, so the instance given to
     * WorkerTypeAdapter in initData is the one that holds the latest categories.
     */
    private List<AllWorkerBean.WorkerType> workerTypes = new ArrayList<>();


    /**
     * The refresh animation keeps running until a callback in requestWorkerTypes calls
     * refreshLayout.finish.
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            loadWorkerTypes();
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
     * 打开工匠详情页
     */
    private void openWorkerDetail(AllWorkerBean.WorkerType.ItemWorker itemWorker, String workerName) {
        // A null item does nothing, so a tap on an empty cell opens no screen.
        if (itemWorker == null) return;
        int recommendId = itemWorker.getRecommendId();
        int careerId = itemWorker.getCareerId();
        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        // The item's recommendId is sent under the key "userId", next to its careerId and the
        // tapped worker's display name.
        intent.putExtra("userId", recommendId);
        intent.putExtra("careerId", careerId);
        intent.putExtra("currentWorker", workerName);
        startActivity(intent);
    }

    /**
     * 打开工种列表
     */
    private void openWorkerList(AllWorkerBean.WorkerType workerType) {
        // A null category is ignored, and otherwise its id and name go to WorkerListActivity.
        if (workerType == null) return;
        int careerId = workerType.getCareerId();
        String careerName = workerType.getCareerName();
        Intent intent = new Intent(activity, WorkerListActivity.class);
        intent.putExtra("careerId", careerId);
        intent.putExtra("careerName", careerName);
        startActivity(intent);
    }

    private void loadWorkerTypes() {
        requestWorkerTypes();
    }

    private void requestWorkerTypes() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("systemCityId", 1);
        String url = "https://api.example/systemRecommend/getWork";
        HttpClient.get(url, false, maps, new HttpCallback() {

            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                // The refresh is ended on failure too, so the animation never stays stuck after a
                // network error.
                refreshLayout.finish(0, false, true);
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log("-=-=获取工种分类-=-=", response);
                // The refresh ends before the body is parsed, so it stops even when parsing fails
                // or the server returns a nonzero code.
                refreshLayout.finish(0, true, true);
                AllWorkerBean workerBean = JsonUtil.fromJson(response, AllWorkerBean.class);
                // When the response cannot be parsed, the method returns early and the list keeps
                // its old contents.
                if (workerBean == null) return;
                int code = workerBean.getCode();
                String message = workerBean.getMessage();
                if (code == 0) {
                    List<AllWorkerBean.WorkerType> typeList = workerBean.getData();
                    // The list is cleared before adding, so a refresh replaces entries instead of
                    // doubling them. Null data leaves it empty, and the redraw still runs.
                    workerTypes.clear();
                    if (typeList != null) {
                        workerTypes.addAll(typeList);
                    }
                    // This does nothing while the adapter is null. If the response arrives before
                    // the adapter exists, the adapter is still built from the list the handler has
                    // already filled.
                    refreshAdapter();
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void refreshAdapter() {
        if (workerAdapter != null) {
            workerAdapter.refreshNormal();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_worker;
    }

    @Override
    protected void initViews() {
        topLeftIcon = (ImageView) findView(R.id.id_top_left_iv);
        topLeftLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (RecyclerView) findView(R.id.id_worker_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Only pull-to-refresh is active, because the whole list comes from one request.
        refreshLayout.setEnableLoadMore(false);
        topLeftIcon.setImageResource(R.drawable.ic_back);
        titleText.setText("工匠");
    }


    @Override
    protected void initData() {
        // The request starts before the adapter is created, and refreshAdapter's null check covers
        // the callback landing in between.
        requestWorkerTypes();
        workerAdapter = new WorkerTypeAdapter(activity, workerTypes);
        workerAdapter.setOnItemClickListener(new WorkerTypeAdapter.OnItemClickListener() {
            @Override
            public void onWorkerClick(AllWorkerBean.WorkerType.ItemWorker itemWorker, String workerName) {
                openWorkerDetail(itemWorker, workerName);
            }

            @Override
            public void onTypeClick(AllWorkerBean.WorkerType workerType) {
                openWorkerList(workerType);
            }
        });
        recyclerView.setAdapter(workerAdapter);
    }


    @Override
    protected void initListeners() {
        topLeftLayout.setOnClickListener(backClickListener);
        // A pull gesture runs requestWorkerTypes again through loadWorkerTypes.
        refreshLayout.setOnRefreshListener(refreshListener);
    }


}
