/*
 * Shows a paged list of wallet detail records with pull-down refresh and pull-up paging. Each pull
 * gesture starts a RefreshTask, which waits 250 ms and then ends the refresh animation. Alongside
 * that task, the gesture calls refreshData or loadNextPage, which set currentPage and
 * isLoadingMore before requestWalletDetails fetches that page. The reply replaces rows on a
 * refresh or appends to them on a load-more. updateEmptyView then hands rows to the adapter and
 * toggles the empty-state layout. An EventBus string is posted before each request and another
 * after its reply or failure.
 */
package com.garmevan.hsluser.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.adapter.WalletDetailAdapter;
import com.garmevan.hsluser.bean.WalletDetailBean;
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

import org.greenrobot.eventbus.EventBus;

/**
 *  提现明细界面
 */
public class CashWalletDetailActivity extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private WalletDetailAdapter adapter;

    /**
     * Comes from the last successful reply and is 0 before one arrives.
     */
    private int totalPage;
    /**
     * noMoreData is set by loadNextPage once the page passes totalPage, and cleared by RefreshTask
     * after it shows the no-more hint.
     */
    private boolean noMoreData = false; // 没有更多数据
    private boolean isLoadingMore = false; // 是否正在加载更多

    /**
     * Pages start at 1; refreshData resets the page to 1 and loadNextPage advances it.
     */
    private int currentPage = 1;

    /**
     * The same list instance is given to the adapter in initData; later replies clear and refill
     * it in place rather than replacing it.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> rows = new ArrayList<>();

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask().execute();
            LogUtil.print("-=-=-=", "==下拉==");
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask().execute();
            LogUtil.print("-=-=-=", "==上拉==");
            loadNextPage();
        }
    };

    /**
     * The task does not wait for the request; the refresh indicator closes after the fixed delay
     * whatever the request does.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            return delayBriefly(arg0);
        }

        protected Void delayBriefly(Void... arg0) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // do nothing
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishRefresh(result);
            super.onPostExecute(result);
        }

        protected void finishRefresh(Void result) {
            refreshListView.onRefreshComplete();
            // The hint shows only for a pull-up that ran past the last page. The flag is cleared,
            // so the hint appears once per such pull.
            if(noMoreData && isLoadingMore){
                noMoreData = false;
                ViewUtil.showNoMoreHint(activity);
            }
        }

    }

    /**
     * Example: with totalPage 3 and currentPage 3, a pull-up makes the page 4, sets noMoreData and
     * sends nothing. currentPage stays past the end until a pull-down resets it.
     */
    private void loadNextPage() {
        currentPage++;
        isLoadingMore = true;
        if (currentPage > totalPage) {
            noMoreData = true;
        }
        if (!noMoreData) {
            requestWalletDetails();
        }
    }

    private void refreshData() {
        isLoadingMore = false;
        currentPage = 1;
        requestWalletDetails();
    }

    private void requestWalletDetails() {
        EventBus.getDefault().post("wallet_show");
        Map<String, Object> params = new HashMap<>();
        params.put("type", "1");
        params.put("page", currentPage);
        HttpClient.get("https://api.service.example/userAccountDetails", true, params, new HttpCallback() {
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                EventBus.getDefault().post("wallet_hide");
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.print("-=-=提现明细-==-", s);
                EventBus.getDefault().post("wallet_hide");
                WalletDetailBean walletDetailBean = JsonUtil.parse(s, WalletDetailBean.class);
                // A null parse, a null data block or a nonzero code leaves rows and the views as
                // they were; a nonzero code also shows the server message.
                if (walletDetailBean == null) {
                    return;
                }
                int code = walletDetailBean.getCode();
                String message = walletDetailBean.getMessage();
                if (code == 0) {
                    WalletDetailBean.WalletDetailMessage data = walletDetailBean.getData();
                    if (data == null) {
                        return;
                    }
                    totalPage = data.getTotalPage();
                    List<WalletDetailBean.WalletDetailMessage.Rows> rowsList = data.getRows();
                    // On a refresh the old rows are dropped only once the new page has arrived, so
                    // a failed refresh keeps the current list on screen.
                    if (!isLoadingMore) {
                        rows.clear();
                    }
                    if (rowsList != null) {
                        rows.addAll(rowsList);
                    }

                    updateEmptyView();

                } else {
                    showToast(message);
                }
            }
        });
    }

    /**
     * The adapter may still be null if a reply arrives before initData creates it; the empty
     * layout is toggled either way.
     */
    private void updateEmptyView() {
        if (adapter != null && rows != null) {
            adapter.setData(rows);
        }
        if (rows != null && rows.size() != 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViews() {

        refreshListView = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = refreshListView.getRefreshableView();
        noDataLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);

        noDataImage.setImageResource(R.drawable.ic_no_wallet_detail);
        noDataText.setText("时刻准备着\n可惜英雄无用武之地呐~");

        // BOTH enables pull-down and pull-up, which feed the two callbacks of refreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initData() {
        /** 获取提现明细 */
        refreshData();
        // refreshData runs before the adapter exists. The request is asynchronous, and
        // updateEmptyView tolerates a null adapter.
        adapter = new WalletDetailAdapter(activity, rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        refreshListView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }
}
