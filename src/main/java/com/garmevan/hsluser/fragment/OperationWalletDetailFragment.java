/*
 * Shows the user's wallet operation records in a pull-to-refresh list that pages through the
 * server's data. Pulling down reloads page 1 and replaces the records, while pulling up asks for
 * the next page and appends it; isLoadingMore tells the response handler which of the two to do.
 * Each request posts "wallet_show" and later "wallet_hide" strings on the default EventBus. Every
 * pull also starts a short background delay whose completion ends the refresh indicator and, when
 * paging went past the last page, shows a no-more-data notice.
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
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.bean.WalletDetailBean;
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
 * 钱包操作明细
 */
public class OperationWalletDetailFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LinearLayout noOrderLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private WalletDetailAdapter walletAdapter;
    /**
     * Page count from the latest response. It stays 0 until the first success, so a pull-up before
     * then moves to page 2, which is above it, and sends nothing.
     */
    private int totalPages;
    /**
     * hasNoMore is set by loadNextPage and cleared only in DelayedRefreshTask after the notice is
     * shown; isLoadingMore selects append versus replace.
     */
    private boolean hasNoMore = false, isLoadingMore = false;
    private int currentPage = 1;
    private List<WalletDetailBean.WalletDetailMessage.Rows> walletRecords = new ArrayList();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = refreshListView.getRefreshableView();
        noOrderLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);

        noDataImage.setImageResource(R.drawable.ic_no_wallet_detail);
        noDataText.setText("时刻准备着\n可惜英雄无用武之地呐~");
        // BOTH enables pull-down and pull-up, which the listener maps to refreshFirstPage and
        // loadNextPage.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initAdapter() {
        // Runs before the adapter exists; refreshWalletList checks the adapter for null.
        refreshFirstPage();
        walletAdapter = new WalletDetailAdapter(context, walletRecords);
        listView.setAdapter(walletAdapter);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnRefreshListener(refreshListener);
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The delay task ends the refresh indicator about 250 ms later, whether or not the
            // request has returned.
            new DelayedRefreshTask().execute();
            LogUtil.log("-=-=-=","==下拉==");
            refreshFirstPage();
        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new DelayedRefreshTask().execute();
            LogUtil.log("-=-=-=","==上拉==");
            loadNextPage();
        }
    };

    private void refreshFirstPage() {
        isLoadingMore = false;
        currentPage = 1;
        requestWalletDetails();
    }

    private void loadNextPage() {
        // Example: with totalPages 3 and currentPage 3, the page becomes 4, hasNoMore is set and
        // no request is sent. The page stays advanced, so later pull-ups keep exceeding 3 until a
        // pull-down resets it to 1.
        currentPage++;
        isLoadingMore = true;
        if (currentPage > totalPages) {
            hasNoMore = true;
        }
        if (!hasNoMore) {
            requestWalletDetails();
        }
    }

    /**
     * 我的钱包明细
     */
    private void requestWalletDetails() {
        // "wallet_show" is matched by "wallet_hide". Each finished request passes the hide string
        // to EventBus post once: on success before parsing, and on failure after the toast.
        EventBus.getDefault().post("wallet_show");
        final String getWalletDetailURL = "https://api.fitment.example/userAccountDetails";
        Map mapParams = new HashMap();
        mapParams.put("type", "2");
        // The page number is read when the request is built, so later changes to currentPage do
        // not affect this call.
        mapParams.put("page", currentPage);

        HttpClient.request(getWalletDetailURL, true, mapParams, new HttpCallback() {
            @Override
            public void onSuccess(String body) {
                LogUtil.log("-=-=操作明细-==-", body);
                EventBus.getDefault().post("wallet_hide");
                WalletDetailBean walletDetailBean = JsonUtil.parse(body, WalletDetailBean.class);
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
                    // totalPages is updated on every successful page, so later loadNextPage checks
                    // use the newest count.
                    totalPages = data.getTotalPage();
                    List<WalletDetailBean.WalletDetailMessage.Rows> rows = data.getRows();

                    // A first-page load replaces the records and a next-page load appends them;
                    // for example, 10 rows followed by 10 more gives 20.
                    if (!isLoadingMore) {
                        walletRecords.clear();
                    }
                    if (rows != null) {
                        walletRecords.addAll(rows);
                    }
                    refreshWalletList();
                } else {
                    showToast(message);
                }
            }
            @Override
            public void onFailure(Exception e) {
                showToast("网络异常，请稍后重试!");
                EventBus.getDefault().post("wallet_hide");
            }
        });
    }

    private void refreshWalletList(){
        if (walletAdapter != null && walletRecords != null) {
            walletAdapter.setData(walletRecords);
        }
        if (walletRecords == null || walletRecords.size() == 0) {
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sleeps 250 ms off the UI thread so that onPostExecute, which AsyncTask runs on the UI
     * thread, can end the refresh animation.
     */
    private class DelayedRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 结束下拉/上拉的刷新状态
            refreshListView.onRefreshComplete();
            // Both flags must be set, so the notice appears only for a pull-up that went past the
            // last page. hasNoMore is then reset so the notice shows once per such pull.
            if (hasNoMore && isLoadingMore) {
                hasNoMore = false;
                ViewUtil.showNoMoreData(context);
            }
            super.onPostExecute(result);
        }
    }

}
