/*
 * Shows the tasks the user has been invited to as a paged list with pull-down and pull-up
 * gestures, and opens the sign-detail screen for a tapped task. Each gesture starts a RefreshTask,
 * which ends the refresh indicator after a 250 ms pause, independent of the network request. Each
 * gesture then calls reload or loadNextPage, which set page, loadingMore and noMoreData before
 * loadTasks fetches. The success callback uses loadingMore to replace or extend tasks, and
 * RefreshTask reads noMoreData and loadingMore to tell the user when no further pages exist.
 */
package com.garmevan.hsluser.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.TaskAdapter;
import com.garmevan.hsluser.bean.InviteTaskBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshBase;
import com.garmevan.hsluser.pulltorefresh.PullToRefreshListView;
import com.garmevan.hsluser.util.JsonUtil;
import com.garmevan.hsluser.util.LogUtil;
import com.garmevan.hsluser.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请任务
 */
public class InviteTaskActivity extends BaseActivity {

    //控件
    private ImageView backIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private PullToRefreshListView refreshList;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    //适配器
    private TaskAdapter adapter;
    private ListView listView;

    //数据
    private List<InviteTaskBean.InviteTaskMessage.InviteTask> tasks = new ArrayList<>();

    //参数
    private int page = 1;
    private int totalPage;
    /**
     * When loadingMore is true, the next successful response is appended. noMoreData is raised by
     * loadNextPage at the last page and cleared by RefreshTask once the notice has been shown.
     */
    private boolean loadingMore;
    private boolean noMoreData;

    //监听
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_layout_top_left) {
                finish();
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows of the list, if any, come before the task rows.
            if (position >= listView.getHeaderViewsCount()) {
                // Example: with one header row, position 1 maps to tasks.get(0).
                InviteTaskBean.InviteTaskMessage.InviteTask task = tasks.get(position - listView.getHeaderViewsCount());
                int taskId = task.getId();
                int status = task.getStatus();
                openSignDetail(taskId, status);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉刷新
            // The task is started before reload, but its onPostExecute runs on the UI thread after
            // at least 250 ms, so it sees the flags reload has already set.
            new RefreshTask().execute();
            reload();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {//加载更多
            // loadNextPage runs synchronously here, so its flags are in place by the time
            // RefreshTask's onPostExecute checks noMoreData and loadingMore.
            new RefreshTask().execute();
            loadNextPage();
        }
    };

    private void openSignDetail(int orderId, int status) {
        // The detail screen receives the task id as "intentionOrderId", plus its status and an
        // "isInvite" flag set to true.
        Intent intent = new Intent(context, FitmentSignDetailActivity.class);
        intent.putExtra("intentionOrderId", orderId);
        intent.putExtra("status", status);
        intent.putExtra("isInvite", true);
        startActivity(intent);
    }

    private void loadNextPage() {
        loadingMore = true;
        // The bound check comes before the increment. Example: with totalPage 3, page 2 becomes 3
        // and is fetched, while page 3 makes no request and only sets noMoreData.
        if (page < totalPage) {
            page += 1;
            loadTasks();
        } else {
            noMoreData = true;
        }
    }


    /**
     * 重新加载
     */
    private void reload() {
        noMoreData = false;
        loadingMore = false;
        page = 1;

        loadTasks();
    }

    private void loadTasks() {
        final String url = "https://app.homeservice.example/intentionOrders/getInvitedAll";
        Map<String, Object> params = new HashMap<>();
        // Ten rows per page. page is read when the request is built, so callers set it first.
        params.put("rows", 10);
        params.put("page", page);

        HttpClient.get(url, true, params, new HttpCallback() {
            @Override
            public void onError(Exception e) {
                // A failed request only shows a toast. page, tasks and the flags keep their
                // values.
                showToast("网络异常，请稍后重试!");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.log("-=-获取邀请任务=-=", data);
                InviteTaskBean bean = JsonUtil.fromJson(data, InviteTaskBean.class);
                if (bean != null) {
                    int code = bean.getCode();
                    String msg = bean.getMessage();
                    if (code == 0) {
                        InviteTaskBean.InviteTaskMessage message = bean.getData();
                        if (message != null) {
                            totalPage = message.getTotalPage();
                            List<InviteTaskBean.InviteTaskMessage.InviteTask> rows = message.getRows();
                            // The first load from initData and every reload run with loadingMore
                            // false, so the list is replaced. Load-more responses are appended
                            // instead.
                            if (!loadingMore) {
                                tasks.clear();
                            }
                            tasks.addAll(rows);
                        } else {
                            // A success code without a data object empties the list, so updateView
                            // shows the empty layout.
                            tasks.clear();
                        }
                        updateView();
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    private void updateView() {
        if (adapter != null) {
            adapter.setData(tasks);
        }
        if (tasks == null || tasks.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_task;
    }

    @Override
    protected void initViews() {

        backIcon = (ImageView) findView(R.id.id_top_left_iv);
        backLayout = (RelativeLayout) findView(R.id.id_layout_top_left);
        titleText = (TextView) findView(R.id.id_top_center_tv);
        refreshList = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        emptyIcon = (ImageView) findView(R.id.id_no_data_iv);
        emptyText = (TextView) findView(R.id.id_no_data_tv);

        // listView is the inner ListView that holds the adapter and the item click listener, and
        // supplies the header count used in onItemClick.
        listView = refreshList.getRefreshableView();
        // BOTH is set so that both callbacks in refreshListener can be triggered.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setDivider(null);
        listView.setSelector(R.color.color_00000000);
        listView.setVerticalScrollBarEnabled(false);

        titleText.setText("邀请任务");
        backIcon.setImageResource(R.drawable.ic_back);
        emptyIcon.setImageResource(R.drawable.ic_no_order);
        emptyText.setText("暂无订单");


    }

    @Override
    protected void initData() {
        // The adapter shares the tasks list with this activity. The first loadTasks runs with page
        // 1 and loadingMore false.
        adapter = new TaskAdapter(context, tasks);
        listView.setAdapter(adapter);
        loadTasks();
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
        refreshList.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    // 短暂延迟后结束下拉/上拉刷新状态
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The pause runs on a background thread so the UI thread stays free. An interrupt
                // only ends the pause early.
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            refreshList.onRefreshComplete();

            // The notice appears only for a pull-up that hit the last page. Clearing noMoreData
            // makes it appear once per such pull.
            if (noMoreData && loadingMore) {
                noMoreData = false;
                ViewUtil.showNoMoreData(context);
            }
            super.onPostExecute(result);
        }


    }
}
