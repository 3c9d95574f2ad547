/*
 * Shows the user's wallet entries in a paged pull-to-refresh list. Pulling down reloads page 1 and
 * replaces walletDetails; pulling up increments currentPage and appends rows until totalPage is
 * passed. In each response, isLoadingMore decides whether rows replace or extend the list.
 * updateList then hands the shared walletDetails to the adapter and shows the empty layout when it
 * has no rows. Each pull also starts a RefreshTask that closes the pull indicator about 250 ms
 * later, independent of the request.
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
 * 钱包明细
 */
public class SignWalletDetailFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private ListView refreshableListView;
    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private WalletDetailAdapter walletDetailAdapter;
    /**
     * Set from each successful response. It stays 0 until then, so a pull-up before the first
     * answer counts as past the last page.
     */
    private int totalPage;

    /** 是否没有更多数据 */
    private boolean isNoMoreData = false;
    /** 是否加载更多 */
    private boolean isLoadingMore = false;
    /** 当前页 */
    private int currentPage = 1;
    /**
     * The same list object is passed to the adapter and is cleared or extended in place, never
     * reassigned.
     */
    private List<WalletDetailBean.WalletDetailMessage.Rows> walletDetails = new ArrayList<>();

    /** 短暂延迟后结束listView的刷新状态 */
    private class RefreshTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep runs off the main thread. onPostExecute then runs on the main thread,
                // so the list view is touched only there.
                Thread.sleep(250L);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // 停止刷新
            listView.onRefreshComplete();
            // 没有更多数据时给出提示
            if (isNoMoreData && isLoadingMore) {
                isNoMoreData = false;
                ViewUtil.showNoMoreData(activity);
            }
            super.onPostExecute(result);
        }

    }

    /**listView的刷新监听*/
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // 下拉刷新
            new RefreshTask().execute();
            LogUtil.log("-=-=-=", "==下拉==");
            refreshData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // 上拉加载
            new RefreshTask().execute();
            LogUtil.log("-=-=-=", "==上拉==");
            loadNextPage();
        }
    };

    /** 加载下一页钱包明细 */
    private void loadNextPage() {
        currentPage++;
        isLoadingMore = true;
        // currentPage keeps growing past totalPage on repeated pull-ups, and each one shows the
        // hint again. Only refreshData resets it to 1.
        if (currentPage > totalPage) {
            isNoMoreData = true; // 没有更多数据
        }
        if (!isNoMoreData) {
            loadWalletDetails();
        }
    }

    /** 刷新钱包明细 */
    private void refreshData() {
        // With isLoadingMore false, the response clears walletDetails before adding page 1 instead
        // of appending to it.
        isLoadingMore = false;
        currentPage = 1;
        loadWalletDetails();
    }

    /** 加载钱包明细 */
    private void loadWalletDetails() {
        // Every request posts "wallet_show", and both callbacks post "wallet_hide", so each show
        // is matched by a hide.
        EventBus.getDefault().post("wallet_show");
        Map params = new HashMap<>();
        params.put("type", "0");
        params.put("page", currentPage);
        HttpClient.request("https://api.backend.example/userAccountDetails", true, params,
                new HttpCallback() {

                    @Override
                    public void onFailure(Exception e) {
                        showToast("网络异常，请稍后重试!");
                        EventBus.getDefault().post("wallet_hide");
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        LogUtil.log("-=-=订单明细-==-", responseStr);
                        EventBus.getDefault().post("wallet_hide");

                        WalletDetailBean walletDetailMessageBean = JsonUtil.fromJson(responseStr, WalletDetailBean.class);
                        if (walletDetailMessageBean == null) {
                            return;
                        }
                        int code = walletDetailMessageBean.getCode();
                        String message = walletDetailMessageBean.getMessage();
                        if (code == 0) {
                            WalletDetailBean.WalletDetailMessage walletDetailMessages = walletDetailMessageBean.getData();
                            if (walletDetailMessages == null) {
                                return;
                            }
                            // totalPage is refreshed on every success, so loadNextPage compares
                            // against the latest count.
                            totalPage = walletDetailMessages.getTotalPage();
                            List<WalletDetailBean.WalletDetailMessage.Rows> walletRows = walletDetailMessages.getRows();
                            if (!isLoadingMore) { // 不是加载更多数据
                                walletDetails.clear();
                            }
                            if (walletRows != null) {
                                walletDetails.addAll(walletRows);
                            }
                            updateList();
                        }else {
                            showToast(message);
                        }
                    }
                });
    }

    /** 更新列表 */
    private void updateList() {
        if (walletDetailAdapter != null && walletDetails != null) {
            walletDetailAdapter.setData(walletDetails);
        }
        if (walletDetails == null || walletDetails.size() == 0) { // 若没有数据
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }

    @Override
    protected void initViews() {
        listView = (PullToRefreshListView)findView(R.id.id_pull_to_refresh_listview);
        // getRefreshableView returns the inner ListView, which takes the adapter and the scrollbar
        // setting.
        refreshableListView = listView.getRefreshableView();
        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);
        noDataImage.setImageResource(R.drawable.ic_no_wallet_detail);
        noDataText.setText("时刻准备着\n可惜英雄无用武之地呐~");

        //设置listView的刷新模式，既可以下拉刷新，也能上拉加载更多数据
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //listView的滚动条滚动时不显示
        refreshableListView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initData() {
        // The adapter is built on the same walletDetails list, so rows added by a response are
        // shown once the adapter is set.
        refreshData();
        //设置listView的adapter
        walletDetailAdapter = new WalletDetailAdapter(activity, walletDetails);
        refreshableListView.setAdapter(walletDetailAdapter);
    }

    @Override
    protected void setListeners() {
        listView.setOnRefreshListener(refreshListener);
    }
}
