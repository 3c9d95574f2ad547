/*
 * Lists workers for one career id ten per page, with pull-to-refresh and load-more on a
 * LogoSmartRefreshLayout. refresh and loadMore only set currentPage and isLoadingMore before
 * calling loadWorkers, and its callbacks read that shared state to decide whether to replace or
 * append the workers list and how to close the refresh layout. totalPages from each successful
 * response decides whether more pages remain. Tapping a row opens WorkerDetailActivity, and
 * tapping a case inside a row opens CaseDetailActivity.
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.BaseRecyclerAdapter;
import com.garmevan.hsluser.adapter.WorkerAdapter;
import com.garmevan.hsluser.bean.WorkerListBean;
import com.garmevan.hsluser.callback.ResponseCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkerListActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private ImageView backIv;
    private TextView titleTv;

    private RecyclerView workerRecyclerView;
    private WorkerAdapter workerAdapter;
    /**
     * Shared with WorkerAdapter; a refresh replaces its contents, a load-more appends, and both
     * click handlers index into it by row position.
     */
    private List<WorkerListBean.PagerMessage.WorkerBean> workers = new ArrayList<>();

    private LogoSmartRefreshLayout refreshLayout;

    /**
     * Pages are 1-based; totalPages comes from the last successful response and starts at 1, so
     * the first page alone already counts as the last until a reply says otherwise.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    /**
     * Defaults to false, so the first loadWorkers call from initData behaves as a refresh of page
     * 1.
     */
    private boolean isLoadingMore;

    private int careerId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_top_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refresh();
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadMore();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_worker_list;
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.id_layout_top_left);
        backIv = findView(R.id.id_top_left_iv);
        titleTv = findView(R.id.id_top_center_tv);
        refreshLayout = findView(R.id.id_smart_refresh);
        workerRecyclerView = findView(R.id.id_list_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        workerRecyclerView.setLayoutManager(layoutManager);

        backIv.setImageResource(R.drawable.ic_back);
        // Placeholder title; initData replaces it with the careerName extra.
        titleTv.setText("设计师");
    }

    @Override
    protected void initData() {
        // Defaults to -1 when the extra is missing, and is the filter for every page request.
        careerId = getIntent().getIntExtra("careerId", -1);
        String careerName = getIntent().getStringExtra("careerName");
        workerAdapter = new WorkerAdapter(context, workers);
        workerAdapter.setOnRItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                openWorkerDetail(position);
            }
        });

        workerAdapter.setOnCaseClickListener(new WorkerAdapter.OnCaseClickListener() {
            @Override
            public void onCaseClick(int position, int caseId, String imageUrl) {
                openCaseDetail(position, caseId);
            }
        });

        workerRecyclerView.setAdapter(workerAdapter);
        titleTv.setText(careerName);
        loadWorkers();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    private void openCaseDetail(int position, int caseId) {
        // The row position indexes workers, and the case owner's userId is taken from that row.
        int userId = workers.get(position).getUserId();
        Intent intent = new Intent(context, CaseDetailActivity.class);
        intent.putExtra("caseId", caseId);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    //跳转到工人详情页
    private void openWorkerDetail(int position) {
        WorkerListBean.PagerMessage.WorkerBean workerBean = workers.get(position);
        int userId = workerBean.getUserId();
        // This local careerId is the row's own and shadows the field; WorkerDetailActivity reads
        // it along with userId.
        int careerId = workerBean.getCareerId();
        String name = workerBean.getName();

        Intent intent = new Intent(context, WorkerDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("careerId", careerId);
        intent.putExtra("currentWorker", name);
        startActivity(intent);
    }

    /**
     * 加载更多工人
     */
    private void loadMore() {
        // The page is advanced before the request, and loadWorkers steps it back if that page
        // fails.
        currentPage++;
        isLoadingMore = true;
        loadWorkers();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resets paging so that the next response replaces the whole list.
        currentPage = 1;
        isLoadingMore = false;
        loadWorkers();
    }

    private void loadWorkers() {
        Map<String, Object> params = new HashMap<>();
        // careerId is sent as a string and page and rows as ints; rows fixes the page size at 10.
        params.put("careerId", careerId + "");
        params.put("page", currentPage);
        params.put("rows", 10);

        HttpClient.get("https://api.example/userCareers/listByCareerId", false, params, new ResponseCallback() {
            @Override
            public void onError(Exception e) {
                // finish gets 1 on the load-more path and 0 on the refresh path, and its last
                // argument is true once currentPage has reached totalPages.
                if (isLoadingMore) {
                    // The failed page is asked for again by the next load-more.
                    currentPage--;
                    refreshLayout.finish(1, false, currentPage >= totalPages);
                } else {
                    refreshLayout.finish(0, false, currentPage >= totalPages);
                }
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.log("-=-=获取工种下所有人员-=-", response);
                LogUtil.logLarge(response, 200);
                WorkerListBean workerListBean = JsonUtil.fromJson(response, WorkerListBean.class);
                if (workerListBean != null) {
                    int code = workerListBean.getCode();
                    String message = workerListBean.getMessage();
                    WorkerListBean.PagerMessage pagerMessage = workerListBean.getData();
                    if (code == 0) {
                        // totalPages is updated on every code 0 reply; for example, with 3 pages,
                        // reaching page 3 makes the end flag true.
                        totalPages = pagerMessage.getTotalPage();
                        List<WorkerListBean.PagerMessage.WorkerBean> beans = pagerMessage.getRows();
                        // A refresh clears the list before adding, so old rows are dropped; a
                        // load-more appends, so a page of ten on top of ten gives twenty.
                        if (!isLoadingMore) {
                            workers.clear();
                            if (beans != null)
                                workers.addAll(beans);
                        } else if (beans != null) {
                            workers.addAll(beans);
                        }
                        notifyAdapter();
                    } else
                        showToast(message);
                }
                // Runs for any response, including a non-zero code or one that does not parse, so
                // the refresh or load-more state is always updated. A page that did not load is
                // asked for again by the next load-more.
                if (isLoadingMore && (workerListBean == null || workerListBean.getCode() != 0))
                    currentPage--;
                updateRefreshState();
            }
        });
    }

    //分页刷新
    private void updateRefreshState() {
        // Example with totalPages 3: a load-more that reaches page 3 passes true as the end flag,
        // while a refresh back to page 1 calls setNoMoreData(false) so load-more is offered again.
        if (isLoadingMore) {
            refreshLayout.finish(1, true, currentPage >= totalPages);
        } else {
            if (currentPage >= totalPages)
                refreshLayout.setNoMoreData(true);
            else
                refreshLayout.setNoMoreData(false);

            refreshLayout.finish(0, true, currentPage >= totalPages);
        }
    }

    //刷新工人列表
    private void notifyAdapter() {
        // Asks the adapter to redraw from the shared workers list.
        if (workerAdapter != null)
            workerAdapter.refreshNormal();
    }
}
