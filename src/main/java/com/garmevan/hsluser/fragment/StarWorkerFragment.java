/*
 * Shows the user's collected workers as a paged list, ten rows per request, with pull-to-refresh,
 * load-more, swipe-to-delete and a tap that opens the worker's detail screen. initView builds the
 * views, initData attaches the adapter and makes the first request, and initListener connects the
 * refresh layout. refresh() and loadMore() set the shared page and isLoadMore fields before
 * calling loadWorkers. Its callbacks read those fields to decide whether rows replace or extend
 * the workers list, and which part of the refresh layout to finish. A successful delete, or a
 * return from the detail screen, reloads from page 1.
 */
package com.garmevan.hsluser.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.WorkerDetailActivity;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.StarWorkerAdapter;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.bean.StarWorkerBean;
import com.garmevan.hsluser.callback.RequestCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.SwipeMenuUtil;
import com.garmevan.hsluser.util.ViewUtil;
import com.garmevan.hsluser.view.DividerItemDecoration;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的工人
 */
public class StarWorkerFragment extends BaseFragment {

    private LogoSmartRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * The adapter is built on this same list instance, so every response clears or extends it in
     * place and then hands it to the adapter again.
     */
    private List<StarWorkerBean.StarWorkerMessage.StarWorker> workers = new ArrayList<>();
    private StarWorkerAdapter adapter;

    /**
     * True only while a load-more request is in flight. The callbacks use it to choose between
     * replacing and appending rows, and to pick the finish call on the refresh layout.
     */
    private boolean isLoadMore;
    private LinearLayout emptyLayout;
    /**
     * Starts at 1, so page >= totalPage holds until a response reports more pages.
     */
    private int totalPage = 1;
    /**
     * A 1-based page number. It is read when the request parameters are built, so it must be set
     * before loadWorkers runs.
     */
    private int page = 1;

    @Override
    protected void initView() {
        refreshLayout = (LogoSmartRefreshLayout) findView(R.id.id_smart_refresh);
        recyclerView = (SwipeMenuRecyclerView) findView(R.id.id_worker_recyclerview);
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        ImageView noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        TextView noDataText = (TextView) findView(R.id.id_no_data_tv);
        TextView tvWarning = (TextView) findView(R.id.id_waring_tv);

        DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_recycler_divider);
        decoration.setDrawable(drawable);
        decoration.setLeftMargin(20);
        decoration.setRightMargin(20);
        recyclerView.addItemDecoration(decoration);

        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Deletes chosen from this swipe menu reach menuItemClickListener.
        SwipeMenuCreator creator = SwipeMenuUtil.createSwipeMenuCreator(activity);
        recyclerView.setSwipeMenuCreator(creator);

        ViewUtil.applyStyle(noDataText);
        noDataImage.setImageResource(R.drawable.ic_no_star);
        noDataText.setText("暂无收藏");
        tvWarning.setText("快去逛逛吧~");
    }

    @Override
    protected void initData() {
        // The swipe click listener is registered before the adapter is set.
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        adapter = new StarWorkerAdapter(activity, workers);
        adapter.setOnRItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        //加载数据
        loadWorkers();
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star_worker;
    }

    //上拉加载下一页
    private void loadMore(){
        // The page is advanced before the request. Both callbacks step it back if that page fails
        // to load.
        page++;
        isLoadMore = true;
        loadWorkers();
    }

    //首次加载和下拉刷新的情况
    private void refresh(){
        page = 1;
        isLoadMore = false;
        loadWorkers();
    }

    //请求工人列表
    private void loadWorkers(){
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("page", page);
        params.put("rows", 10);

        HttpClient.get("https://api.service.example/userCollections", true, params, new RequestCallback() {
            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");

                if (isLoadMore){
                    // The failed page is asked for again by the next load-more.
                    page--;
                    // The page is stepped back before the comparison, so the no-more flag reflects
                    // the last page that did load. For example, if page 2 fails with totalPage 3,
                    // page returns to 1, and 1 >= 3 is false.
                    refreshLayout.finish(1, false, page >= totalPage);
                }else {
                    refreshLayout.finish(0, false, page >= totalPage);
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=获取工人收藏-=-", result);
                LogUtil.logLarge(result, 200);

                StarWorkerBean bean = JsonUtil.fromJson(result, StarWorkerBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    StarWorkerBean.StarWorkerMessage data = bean.getData();

                    // When code is 0 but data is null, the list stays as it is, and
                    // updateWorkerList still refreshes the adapter and the empty view.
                    if (code == 0){
                        if (data != null){
                            totalPage = data.getTotalPage();

                            List<StarWorkerBean.StarWorkerMessage.StarWorker> tempWorkers = data.getRows();
                            // A refresh replaces the whole list. A load-more keeps the existing
                            // rows and appends the new page after them.
                            if (!isLoadMore){
                                workers.clear();
                                if (tempWorkers != null){
                                    workers.addAll(tempWorkers);
                                }
                            }else {
                                if (tempWorkers != null){
                                    workers.addAll(tempWorkers);
                                }
                            }
                        }
                        updateWorkerList();
                    }else {
                        showToast(message);
                    }

                }
                // So is a page that did not load.
                if (isLoadMore && (bean == null || bean.getCode() != 0)){
                    page--;
                }
                // Runs on every success path, including an unparseable body, so the refresh
                // animation always ends.
                updateRefreshState();
            }
        });
    }

    private void updateRefreshState() {
        if (isLoadMore){
            // For example, with page 3 and totalPage 3 the footer is finished in its no-more-data
            // state.
            refreshLayout.finish(1, true, page >= totalPage);
        }else {
            // Setting the flag both ways on refresh clears a no-more state left over from an
            // earlier last page.
            if (page >= totalPage){
                refreshLayout.setNoMoreData(true);
            }else {
                refreshLayout.setNoMoreData(false);
            }

            refreshLayout.finish(0, true, page >= totalPage);
        }
    }

    private void updateWorkerList() {
        if (adapter != null){
            adapter.setData(workers);
        }
        // The empty layout is shown only when the list has no rows, whether after a refresh or
        // after a delete.
        if (workers == null || workers.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    //删除收藏的工人
    private void deleteCollection(int userId){
        // The worker's userId is placed in the request path.
        String url = "https://api.service.example/userCollections/" + userId + "/0";
        HttpClient.delete(url, true, new HashMap<String, Object>(), new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-删除收藏工人=-=", result);
                SimpleBean bean = JsonUtil.fromJson(result, SimpleBean.class);
                if (bean != null){
                    int code = bean.getCode();
                    String message = bean.getMessage();

                    if (code == 0){
                        showToast("删除成功!");

                        //刷新一下列表
                        refresh();
                    }else {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                showToast("网络异常，请稍后重试!");
            }
        });
    }

    private void openWorkerDetail(int index){
        // The index is an adapter position, which is used directly as an index into workers.
        StarWorkerBean.StarWorkerMessage.StarWorker worker = workers.get(index);
        int userId = worker.getUserId();
        int careerId = worker.getCareerId();
        String name = worker.getName();

        Intent intent = new Intent(activity, WorkerDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        intent.putExtra("currentWorker", name);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for request 100 triggers a reload from page 1, so changes made on the
        // detail screen appear here.
        if (requestCode == 100){
            refresh();
        }
    }

    /**
     * Item的点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            closeable.closeMenu();// 关闭被点击的菜单。

            // The adapter position indexes the workers list directly.
            int position = closeable.getAdapterPosition();
            StarWorkerBean.StarWorkerMessage.StarWorker worker = workers.get(position);
            int userId = worker.getUserId();

            //删除收藏
            deleteCollection(userId);
        }
    };

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            openWorkerDetail(position);
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            loadMore();
        }
    };

}
