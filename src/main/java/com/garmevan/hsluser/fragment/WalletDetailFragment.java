/*
 * Shows the user's wallet detail rows in a pull-to-refresh list that can be pulled in both
 * directions. A pull down reloads page 1 and replaces the rows, and a pull up requests the next
 * page and appends it. Both go through loadData, which posts "wallet_show" on the EventBus before
 * each request and "wallet_hide" when it ends. Each pull also starts a RefreshDelayTask, which
 * ends the pull animation 250 ms later no matter how the request is going. When loadMore finds the
 * page past totalPage, that task shows a no-more-data notice.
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
import com.garmevan.hsluser.callback.RequestCallback;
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
 * 钱包明细后的所有明细
 */
public class WalletDetailFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private List<WalletDetailBean.WalletDetailMessage.Rows> rows = new ArrayList<>();
    private WalletDetailAdapter adapter;

    private LinearLayout emptyLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    /**
     * Stays 0 until the first successful response sets it.
     */
    private int totalPage;
    /**
     * Set by loadMore when the requested page exceeds totalPage. It suppresses the request and is
     * cleared by RefreshDelayTask once the notice has been shown.
     */
    private boolean noMoreData = false;
    private boolean isLoadMore = false;
    private int page = 1;

    @Override
    protected void initView() {
        refreshListView = (PullToRefreshListView) findView(R.id.id_pull_to_refresh_listview);
        listView = refreshListView.getRefreshableView();

        emptyLayout = (LinearLayout) findView(R.id.id_layout_no_oreder);
        noDataImage = (ImageView) findView(R.id.id_no_data_iv);
        noDataText = (TextView) findView(R.id.id_no_data_tv);
        noDataImage.setImageResource(R.drawable.ic_no_wallet_detail);
        noDataText.setText("时刻准备着\n可惜英雄无用武之地呐~");

        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initData() {
        // The request starts before the adapter exists. Because the adapter is built on the same
        // rows list and updateView checks for null, a response that arrives later is still
        // displayed.
        refresh();

        adapter = new WalletDetailAdapter(activity, rows);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_wallet_detail_fragment;
    }

    private void loadMore(){
        page++;
        isLoadMore = true;

        // For example, with totalPage 2 and page 2, a pull up makes page 3. Since 3 > 2, no
        // request is sent.
        if (page > totalPage){
            noMoreData = true;
        }

        if (!noMoreData){
            loadData();
        }
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // The delay task starts alongside the request and does not wait for it.
            new RefreshDelayTask().execute();

            LogUtil.log("-=-=-=", "==下拉==");
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            new RefreshDelayTask().execute();

            LogUtil.log("-=-=-=", "==上拉==");
            loadMore();
        }
    };

    private class RefreshDelayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            refreshListView.onRefreshComplete();
            // The notice appears only for a pull up that found no further page.
            if (noMoreData && isLoadMore) {
                noMoreData = false;
                ViewUtil.showNoMoreData(activity);
            }
            super.onPostExecute(result);
        }
    }

    private void refresh(){
        isLoadMore = false;
        page = 1;
        loadData();
    }

    //加载数据
    private void loadData(){
        // Posted before every request. Both callbacks post "wallet_hide", and onSuccess posts it
        // before parsing, so an unparseable body also ends it.
        EventBus.getDefault().post("wallet_show");

        Map<String, Object> params = new HashMap<>();
        params.put("type", "");
        params.put("page", page);

        HttpClient.get("https://api.service.example/userAccountDetails", true, params, new RequestCallback(){

            @Override
            public void onError(Exception e) {
                showToast("网络异常，请稍后重试!");
                EventBus.getDefault().post("wallet_hide");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log("-=-=全部明细-==-", result);

                EventBus.getDefault().post("wallet_hide");
                WalletDetailBean bean = JsonUtil.fromJson(result, WalletDetailBean.class);
                // An unparseable body or missing data leaves the rows and the empty view
                // unchanged.
                if (bean == null){
                    return;
                }
                int code = bean.getCode();
                String message = bean.getMessage();

                if (code == 0){
                    WalletDetailBean.WalletDetailMessage data = bean.getData();
                    if (data== null){
                        return;
                    }

                    totalPage = data.getTotalPage();
                    List<WalletDetailBean.WalletDetailMessage.Rows> tempRows = data.getRows();

                    // A refresh drops the old rows first. A load-more keeps them and appends the
                    // new page.
                    if (!isLoadMore){
                        rows.clear();
                    }
                    if (tempRows != null) {
                        rows.addAll(tempRows);
                    }

                    //更新
                    updateView();
                }else {
                    showToast(message);
                }

            }

        });
    }

    private void updateView() {
        if (adapter != null && rows != null){
            adapter.setData(rows);
        }

        // The empty layout is visible only when there are no rows to show.
        if (rows == null || rows.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
